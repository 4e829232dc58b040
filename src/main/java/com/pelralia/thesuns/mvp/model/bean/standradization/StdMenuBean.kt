/*
 * An immutable data class that holds one menu record: nested flavor and parent-menu objects,
 * seasoning and step lists, numeric counts and times as Ints, and timestamps as unparsed Strings.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdMenuBean(
    val key: String,
    val language: Int,
    val first: Boolean,
    val model: Int,
    val operate: Boolean,
    val flavorV2: StdFlavorV2,
    val parentMenu: StdParentMenu,
    val people: String,
    val hour: Int,
    val minute: Int,
    val collectTimes: Int,
    val cookTime: Int,
    val seasoning: List<StdSeasoning>,
    val steps: List<StdStep>,
    val stepsLong: Int,
    val stepDescribe: String,
    val createTime: String,
    val updateTime: String
)
