/*
 * Pairs a command name with params holding a cooking type, default -1.
 */
package com.pelralia.thesuns.mqtt.model

data class DeviceCookState(
    val cmd: String,
    val params: ParamsBean
) {
    data class ParamsBean(
        val cookingType: Int = -1
    )
}
