/*
 * Holds a cmd string plus nested params carrying a single mac string.
 */
package com.pelralia.thesuns.mqtt.model

data class ConnectBean(
    val cmd: String,
    val params: ParamsBean
) {
    data class ParamsBean(
        val mac: String
    )
}
