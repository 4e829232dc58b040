/*
 * Immutable record of device type, type, version and mac strings plus a boolean result.
 */
package com.pelralia.thesuns.mqtt.model

data class MessageEvent(
        val deviceType :String,
        val type : String,
        val version : String,
        val result : Boolean,
        val mac : String
)
