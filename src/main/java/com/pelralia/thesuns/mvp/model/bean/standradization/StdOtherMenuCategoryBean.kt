/*
 * Holds one menu category record as a mutable data class, whose generated equals, hashCode and
 * copy cover all eleven properties.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdOtherMenuCategoryBean(
    var menuTemplateId: Int,
    var name: String,
    var activeIconFilename: String,
    var unactiveIconFilename: String,
    var colorConfig: Int,
    var iconConfig: Int,
    var buildIn: Int,
    var innerType: Int,
    var createTime: String,
    var updateTime: String,
    var id: Int
)
