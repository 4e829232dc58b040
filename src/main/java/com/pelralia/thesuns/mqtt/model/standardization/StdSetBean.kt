/*
 * Data class for a "set" command: cmd defaults to "set", and data pairs a sequence number with
 * free-form JsonObject params.
 */
package com.pelralia.thesuns.mqtt.model.standardization

import com.google.gson.JsonObject

data class StdSetBean(
    val cmd: String = "set",
    val data: DataBean,
){
    data class DataBean(
        val sequence: Int,
        val params: JsonObject
    )
}
