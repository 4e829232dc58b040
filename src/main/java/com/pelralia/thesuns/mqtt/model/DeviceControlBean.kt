package com.pelralia.thesuns.mqtt.model

import n.j.b.b0.b

/**
 * The annotation is applied to each backing field so that the serializer maps the snake_case keys
 * in the message to these camelCase properties.
 */
data class DeviceControlBean(
    @field:b("cmd") val cmd: String,
    @field:b("data") val data: Data
) {
    /**
     * Declared outside the constructor, so this field is left out of equals, hashCode, copy and
     * toString, and it starts at 0 unless something sets it.
     */
    var currentTime=0
    //data
    data class Data(
        @field:b("params") val params: Params,
        @field:b("sequence") val sequence: Int
    )
    //params
    data class Params(
        @field:b("cook_mode") val cookMode: Int,
        @field:b("cook_temp_enum") val cookTempEnum: Int,
        @field:b("cook_time_s") val cookTimeS: Int,
        @field:b("cookbook_id") val cookbookId: Int,
        @field:b("cookbook_step") val cookbookStep: Int,
        @field:b("key") val key: String,
        @field:b("motor_mode") val motorMode: Int,
        @field:b("start_pause") val startPause: Int,
        @field:b("temp_isLimit") val tempIsLimit: Int,
        @field:b("weighing") val weighing: Int
    )
}
