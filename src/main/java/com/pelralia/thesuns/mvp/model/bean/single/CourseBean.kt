/*
 * Lists course entries, each carrying id, title, html, url and an integer type.
 */
package com.pelralia.thesuns.mvp.model.bean.single

data class CourseBean(
    val data: List<DataBean>
) {
    data class DataBean(
        val id: String,
        val title: String,
        val html: String,
        val url: String,
        val type: Int
    )
}
