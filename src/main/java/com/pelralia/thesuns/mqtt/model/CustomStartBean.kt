/*
 * Models a start command made of a cmd string and data.params, where start_pause is an Int and the
 * temperature and motor settings are plain strings.
 */
package com.pelralia.thesuns.mqtt.model

data class CustomStartBean(
  val cmd: String,
  val data: DataBean
) {
  data class DataBean(
    val params: ParamsBean
  )

  /**
   * work_mode can be reassigned after construction, and an omitted work_mode or start_pause
   * becomes -1.
   */
  data class ParamsBean(
    var work_mode: Int = -1,
    val start_pause: Int = -1,
    val cook_time_s: Int,
    val cook_temp_enum: String,
    val current_temp: Int,
    val motor_mode: String,
    val rest_time_s: Int,
    val preserve_heat: Boolean,
    val rotation: String
  )
}
