/*
 * Wraps a nullable list of button properties, so an absent list stays null rather than empty.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdMoreBtnList(
    val list: List<StdBtnProperty>?
)
