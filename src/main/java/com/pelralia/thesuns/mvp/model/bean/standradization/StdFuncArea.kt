package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * Fields declared var with defaults (mark, trueValue, falseValue, booleanIdentify, booleanState)
 * can be left out at construction and changed later; mutating them changes equality and hashCode.
 */
data class StdFuncArea(
        val activeImage: String,        // 1号页面选中时图标
        val inactiveImage: String,      // 1号页面未选中时图标
        val type: Int,                  // 3 id control =  true false
        var name: String,
        val desc: String,
        val propertyId: Int,            // identifer
        val secondImageId: String,      // 白色链接图标 / 页面选中期间图标 / 选中开启图标
        val pageType: Int,              // open page by type
        val linkUrl: String,            // url
        val menuId: String?,
        var mark: Int = 0,              // 3 id control true false            本地标记
        var trueValue: String = "",     // 3   id control == true
        var falseValue: String = "",    // 3   id control == false
        var booleanIdentify: String = "",// param_id
        var booleanState: Boolean = false // param_id
)
