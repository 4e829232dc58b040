/*
 * Gson maps the JSON keys "cmd" and "data" onto these two fields.
 */
package com.pelralia.thesuns.mqtt.model

import com.google.gson.annotations.SerializedName

data class CurrentTempBean(
    @SerializedName("cmd")
    val cmd: String,
    @SerializedName("data")
    val data: Data
)
