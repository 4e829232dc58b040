/*
 * Holds one property definition under a data field; PropertyListBean reuses this DataBean.
 */
package com.pelralia.thesuns.mvp.model.bean

data class PropertyBean(
    val data: DataBean
) {

    data class DataBean(
        val id: Int,
        val productId: Int,
        val editable: Boolean,
        val dataProcess: Int,
        val propertyType: Int,
        val propertyName: String,
        val cmdId: Int,
        val byteLen: Int,
        val identify: String,
        val type: Int,
        var bounds: String,
        val multiple: Float,
        val unit: String?,
        val rw: Int,
        val description: String,
        val step: String?
    )
}
