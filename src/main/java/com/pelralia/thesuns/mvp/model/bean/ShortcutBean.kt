/*
 * Wraps a success flag around a list of entries, each holding text fields and an integer minute
 * count.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ShortcutBean(
    val success: Boolean,
    val datas: List<DatasBean>
) {
    data class DatasBean(
        val id: String,
        val name: String,
        val imageName: String,
        val flavor: String,
        val people: String,
        val minute: Int
    )
}
