package com.pelralia.thesuns.mvp.model.bean.standradization

//创建标准化的自定义菜单
data class StdCustomer(
    val type: Int,    //控制类型
    val image: String,  //标准化的菜单图标
    val name: String,      //菜单名称
    val propertyId: Int, //属性id
    val secondImageId: String, //二级页面的第三站图片
    val pageType: Int,   //页面类型
    val linkUrl: String,  //链接跳转url
    val menuId: String?     //用于区分菜单
)
