/*
 * Three required strings that Gson reads and writes under the keys link, type and version.
 */
package com.pelralia.thesuns.mqtt.model

import com.google.gson.annotations.SerializedName

data class Params (
        @field: SerializedName("link") val link: String,
        @field: SerializedName("type") val type: String,
        @field: SerializedName("version") val version: String
)
