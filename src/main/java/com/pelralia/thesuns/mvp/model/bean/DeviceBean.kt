/*
 * Models a device-list response: a success flag and code wrap a DatasBean holding ListBean
 * entries, each pointing to AllDeviceBean records, plus optional KeyBean types.
 */
package com.pelralia.thesuns.mvp.model.bean

data class DeviceBean(
    val success: Boolean,
    val data: DatasBean,
    val code: Int
) {
    data class DatasBean(
        val types: List<KeyBean>?,
        val list: List<ListBean>
    )

    /**
     * isOnline, state and isOpen are vars defaulting to false, 0 and false; productTag and
     * templateType default to 1 when omitted.
     */
    data class ListBean(
        val id: String,
        val device: AllDeviceBean?,
        val deviceName: String,
        val share: Boolean,
        var isOnline: Boolean = false,
        var state: Int = 0,
        var isOpen: Boolean = false,
        val tslDevice: AllDeviceBean?,
        var realDevice: AllDeviceBean,
        val brand: Int,
        val menuTagId: Int?,
        val productTag: Int? = 1,
        val templateType: Int? = 1
    )

    /**
     * Only key and productId can be reassigned after construction.
     */
    data class AllDeviceBean(
        val deviceSN: String?,
        val mac: String,
        val deviceModel: String?,
        val imageName: String?,
        val deviceType: String?,
        val mcuVersion: String?,
        val sn: String?,
        val versionAdaptation: Boolean,
        val dtuVersion: String?,
        val id: String,
        var key: String,
        var productId: Int
    )

    data class KeyBean(
        val key: String,
        val model: String,
        val type: String
    )
}
