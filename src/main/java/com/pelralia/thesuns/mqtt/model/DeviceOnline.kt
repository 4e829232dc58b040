/*
 * Pairs a command name with params holding an integer online flag.
 */
package com.pelralia.thesuns.mqtt.model

data class DeviceOnline(
    val cmd: String,
    val params: ParamsBean
) {
    data class ParamsBean(
        val online: Int
    )
}
