/*
 * Maps a JSON reply holding a cmd string and a data object onto nested Kotlin data classes, using
 * Gson field annotations to tie each property to its JSON key. The readings and switches sit five
 * levels deep, at data.params.value.airAll.value. Every leaf is wrapped in a small bean that holds
 * the actual value under its own "value" key.
 */
package com.pelralia.thesuns.mqtt.model

import com.google.gson.annotations.SerializedName

/**
 * 查询所有返回的结构体
 */
data class AirQueryAllBean(
    @field:SerializedName("cmd") val cmd: String,
    @field:SerializedName("data") val data: Data
) {
    /**
     * The version number sits beside params under data, so it can be read without going into the
     * nested state.
     */
    data class Data(@field:SerializedName("params") val params: Params, @field:SerializedName("version") val version: Int)
    data class Params(@field:SerializedName("value") val value: Value)
    /**
     * The JSON key air_all maps to the camel-case property airAll.
     */
    data class Value(@field:SerializedName("air_all") val airAll: AirBean)

    data class AirBean(@field:SerializedName("value") val value: AirValueBean) {
        /**
         * Only anionSwitch, lockSwitch, air_temp, air_humidity and fan_speed_int are declared
         * nullable. Gson fills fields by reflection and does not check Kotlin nullability, so a
         * reply missing any other key still leaves that property null, and the failure shows up
         * only when the property is read.
         */
        data class AirValueBean(
            @field:SerializedName("air_quality") val airQuality: ValueBean,
            @field:SerializedName("anion_switch") val anionSwitch: BooleanBean?,
            @field:SerializedName("colour_hcho") val colourHcho: ValueBean,
            @field:SerializedName("colour_pm25") val colourPm25: ValueBean,
            @field:SerializedName("colour_tvoc") val colourTvoc: ValueBean,
            @field:SerializedName("countdown") val countdown: ValueBean,
            @field:SerializedName("countdown_left") val countdownLeft: IntValueBean,
            @field:SerializedName("fan_speed") val fanSpeed: ValueBean,
            @field:SerializedName("fault") val fault: ValueBean,
            @field:SerializedName("filter1") val filter1: BooleanBean,
            @field:SerializedName("filter1_rate") val filter1Rate: IntValueBean,
            @field:SerializedName("filter2") val filter2: BooleanBean,
            @field:SerializedName("filter2_rate") val filter2Rate: IntValueBean,
            @field:SerializedName("filter3") val filter3: BooleanBean,
            @field:SerializedName("filter3_rate") val filter3Rate: IntValueBean,
            @field:SerializedName("hcho") val hcho: FloatValueBean,
            @field:SerializedName("humidify_switch") val humidifySwitch: BooleanBean,
            @field:SerializedName("light") val light: BooleanBean,
            @field:SerializedName("lock_switch") val lockSwitch: BooleanBean?,
            @field:SerializedName("mode") val mode: ValueBean,
            @field:SerializedName("pm25") val pm25: IntValueBean,
            @field:SerializedName("sound") val sound: BooleanBean,
            @field:SerializedName("switch") val switch: BooleanBean,
            @field:SerializedName("tvco") val tvco: IntValueBean,
            @field:SerializedName("air_temp") val air_temp: IntValueBean?,
            @field:SerializedName("air_humidity") val air_humidity: IntValueBean?,
            @field:SerializedName("fan_speed_int") val fan_speed_int: IntValueBean?,
            @field:SerializedName("uv_sterilization_switch") val uvSterilizationSwitch: BooleanBean,
        )

        /**
         * Fields such as mode, fan_speed and fault carry a string key/value pair rather than a
         * number.
         */
        data class ValueBean(@field:SerializedName("value") val value: KeyValueBean)
        /**
         * Each wrapper reads only its inner "value" key, so a JSON value that cannot be read as
         * the declared type makes the whole parse fail.
         */
        data class BooleanBean(@field:SerializedName("value") val value: Boolean)
        data class IntValueBean(@field:SerializedName("value") val value: Int)
        data class FloatValueBean(@field:SerializedName("value") val value: Float)
        /**
         * Both key and value are kept as strings, so any mapping to numbers or labels is left to
         * the caller.
         */
        data class KeyValueBean(@field:SerializedName("key") val key: String, @field:SerializedName("value") val value: String)
    }
}
