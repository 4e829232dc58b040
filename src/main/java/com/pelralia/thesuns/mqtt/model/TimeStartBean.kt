/*
 * Nested immutable data classes model a timed start message: a command wrapping parameters with
 * start/pause and cook-mode key-value pairs plus cook and rest times.
 */
package com.pelralia.thesuns.mqtt.model

data class TimeStartBean(val cmd: String, val data: DataBean) {
    data class DataBean(val params: ParamsBean)
    data class ParamsBean(val start_pause: ValueBean, val cook_time_s: Int, val rest_time_s: Int, val cook_mode: ValueBean)
    data class ValueBean(val value: String, val key: String)
}
