/*
 * Wraps a success flag and code around one payload, in which only imageName and url may be null.
 */
package com.pelralia.thesuns.mvp.model.bean

data class AdBean(
    val success: Boolean,
    val code: Int,
    val data: DataBean
) {
    data class DataBean(
        val imageName: String?,
        val second: Int,
        val clickType: Int,
        val url: String?,
        val status: Boolean
    )
}
