/*
 * Holds shareable entries, each with a name, a tag id, a check flag defaulting to false, and three
 * device records.
 */
package com.pelralia.thesuns.mvp.model.bean

data class AddShareBean(
    val data: List<DataBean>
) {
    data class DataBean(
        var isCheck: Boolean = false,
        val deviceName: String,
        val device: DeviceBean?,
        val tslDevice: DeviceBean?,
        var realDevice: DeviceBean,
        val menuTagId: Int
    ) {
        /**
         * productTag may be null, while menuTagId can be reassigned.
         */
        data class DeviceBean(
            val id: String,
            val imageName: String,
            var menuTagId: Int,
            val productTag: Int?
        )
    }
}
