/*
 * Models a cook payload nested as data then params, where the start, temperature and motor
 * settings are each a ValueBean pair of value and key.
 */
package com.pelralia.thesuns.mqtt.model

data class CustomCookBean(
  val data: DataBean
) {
  data class DataBean(
    val params: ParamsBean
  )

  /**
   * Only work_mode is mutable, and it and cook_time_s default to -1 when omitted.
   */
  data class ParamsBean(
    var work_mode: Int = -1,
    val start_pause: ValueBean,
    val cook_time_s: Int = -1,
    val cook_temp_enum: ValueBean,
    val current_temp: Int,
    val motor_mode: ValueBean,
    val rest_time_s: Int,
    val preserve_heat: Boolean,
    val rotation: String
  )

  data class ValueBean(
    val value: String,
    val key: String
  )
}
