/*
 * Models a control message that Gson maps to JSON: a command string and a data object holding a
 * sequence number and nested cooking params, each field renamed to its snake_case key.
 */
package com.pelralia.thesuns.mqtt.model

import com.google.gson.annotations.SerializedName

data class DeviceControlBean(
    @field:SerializedName("cmd") val cmd: String,
    @field:SerializedName("data") val data: Data
) {
    /**
     * Outside the constructor, so equals, hashCode, copy and toString ignore it; Gson still writes
     * it as currentTime.
     */
    var currentTime=0
    //data
    data class Data(
        @field:SerializedName("params") val params: Params,
        @field:SerializedName("sequence") val sequence: Int
    )
    //params
    data class Params(
        @field:SerializedName("cook_mode") val cookMode: Int,
        @field:SerializedName("cook_temp_enum") val cookTempEnum: Int,
        @field:SerializedName("cook_time_s") val cookTimeS: Int,
        @field:SerializedName("cookbook_id") val cookbookId: Int,
        @field:SerializedName("cookbook_step") val cookbookStep: Int,
        @field:SerializedName("key") val key: String,
        @field:SerializedName("motor_mode") val motorMode: Int,
        @field:SerializedName("start_pause") val startPause: Int,
        @field:SerializedName("temp_isLimit") val tempIsLimit: Int,
        @field:SerializedName("weighing") val weighing: Int
    )
}
