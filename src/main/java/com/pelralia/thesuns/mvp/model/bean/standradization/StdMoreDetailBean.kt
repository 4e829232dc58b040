/*
 * Groups a product id, a button list and an id, all nullable, so any absent value stays null.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdMoreDetailBean(
    val productId: Int?,
    val btnList: List<StdBtnProperty>?,
    val id: String?
)
