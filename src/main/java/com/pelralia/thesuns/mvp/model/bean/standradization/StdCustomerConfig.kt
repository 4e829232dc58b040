package com.pelralia.thesuns.mvp.model.bean.standradization

//属性参数配置
data class StdCustomerConfig(
    val name: String, //二级属性的标识名
    val type: Int,  //控制类型
    val image: String, //（二级跳转：标准化的菜单图标，链接：跳转的图片 ）
    val propertyId: Int, //属性id
    val secondImageId: String, //用于二级页面的标准化图标id
    val pageType: Int,  //页面类型
    val linkUrl: String, //用于链接跳转
    val menuId: String?  //自定义属性的唯一标识
)
