package com.pelralia.thesuns.mqtt.model

/**
 * The firmware update request sent on a device's relay topic (`/{type}/{mac}/relay`): which part
 * to update ("MCU" or "DTU") and to which version. The device answers `relayOta`, then `ota` with
 * the result.
 */
data class DeviceVersionBean(
    val params: ParamsBean,
    val cmd: String = "ota"
) {
    data class ParamsBean(
        val name: String,
        val targetVersion: String
    )
}
