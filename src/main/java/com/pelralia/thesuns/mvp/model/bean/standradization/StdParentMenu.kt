/*
 * Immutable record of one menu entry; generated equals, hashCode and copy cover all eight non-null
 * fields.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdParentMenu(
    val language: String,
    val appointment: Boolean,
    val menuId: String,
    val deviceType: String,
    val deviceModel: String,
    val name: String,
    val imageName: String,
    val appImageName: String
)
