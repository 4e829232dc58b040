/*
 * Holds a list of device types, each with name, type and materialNumber strings.
 */
package com.pelralia.thesuns.mvp.model.bean

data class DeviceListBean(
        val deviceType: List<DeviceType>
) {
    data class DeviceType(
            val name: String,
            val type: String,
            val materialNumber: String
    )
}
