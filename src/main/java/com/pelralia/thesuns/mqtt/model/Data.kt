/*
 * Models a params object holding current_temp and rest_time_s, which Gson maps from their
 * snake_case JSON keys to camelCase properties through SerializedName.
 */
package com.pelralia.thesuns.mqtt.model

import com.google.gson.annotations.SerializedName

data class Data(
  @SerializedName("params")
  val params: Params
) {
  data class Params(
    @SerializedName("current_temp")
    val currentTemp: Int,
    @SerializedName("rest_time_s")
    val restTimeS: Int
  )
}
