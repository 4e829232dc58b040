package com.pelralia.thesuns.mvp.model.bean.standradization

// 按钮类型的属性
data class StdBtnProperty(
    val btnType: Int?,      // 按钮类型
    val type: Int?,         // 控制类型： 1数值型控件,2浮点型控件,3字符型控件,4结构型控件,5枚举型控件,6布尔型控件
    var name: String?,      // 属性标识名
    val desc: String?,      // 用户可见的属性名称/属性描述
    val propertyId: Int?,   // 属性列表中所有属性的唯一标识
    val secondImageId: String?,  // 二级属性被点击后展示图片的id
    val linkUrl: String?,   // 跳转链接
    val inner: Boolean?,    // 是否是应用内跳转
    val pageType: Int?,     // 所需域名配置的相应页面

    var mark: Int = 0,
    var trueValue: String = "",   // 选中
    var falseValue: String = "",  // 未选中
    var booleanIdentify: String = "",
    var booleanState: Boolean = false // 是否选中
)
