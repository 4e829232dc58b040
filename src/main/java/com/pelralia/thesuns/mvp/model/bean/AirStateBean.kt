/*
 * Gson data model for a JSON document nested as data, then params, then air_all, whose leaf object
 * carries readings, switch flags, filter rates and keyed options; each @SerializedName maps a JSON
 * key to the Kotlin property beneath it.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * Root of the response; the whole tree is built in one Gson call, outermost class first.
 */
data class AirStateBean(
    @SerializedName("data")
    val `data`: Data
) {
    /**
     * The version number sits beside params, outside the state object.
     */
    data class Data(
        @SerializedName("params")
        val params: Params,
        @SerializedName("version")
        val version: Int
    )

    data class Params(
        @SerializedName("air_all")
        val airAll: AirAll
    )

    /**
     * Properties typed Boolean? or Int? are null when their key is absent; Gson fills fields by
     * reflection, so a missing key on a non-null type can still leave null or zero there.
     */
    data class AirAll(
        @SerializedName("air_quality")
        val airQuality: StringValueBean,
        @SerializedName("anion_switch")
        val anionSwitch: Boolean?,
        @SerializedName("colour_hcho")
        val colourHcho: StringValueBean,
        @SerializedName("colour_pm25")
        val colourPm25: StringValueBean,
        @SerializedName("colour_tvoc")
        val colourTvoc: StringValue,
        @SerializedName("countdown")
        val countdown: StringValueBean,
        @SerializedName("countdown_left")
        val countdownLeft: Int,
        @SerializedName("fan_speed")
        val fanSpeed: StringValue,
        @SerializedName("fault")
        val fault: StringValue,
        @SerializedName("filter1")
        val filter1: Boolean,
        @SerializedName("filter1_rate")
        val filter1Rate: Int,
        @SerializedName("filter2")
        val filter2: Boolean,
        @SerializedName("filter2_rate")
        val filter2Rate: Int,
        @SerializedName("filter3")
        val filter3: Boolean,
        @SerializedName("filter3_rate")
        val filter3Rate: Int,
        @SerializedName("hcho")
        val hcho: kotlin.Float,
        @SerializedName("humidify_switch")
        val humidifySwitch: Boolean,
        @SerializedName("light")
        val light: Boolean,
        @SerializedName("lock_switch")
        val lockSwitch: Boolean?,
        @SerializedName("mode")
        val mode: StringValueBean,
        @SerializedName("pm25")
        val pm25: Int,
        @SerializedName("sound")
        val sound: Boolean,
        @SerializedName("switch")
        val switch: Boolean,
        @SerializedName("tvco")
        val tvco: Int,
        @SerializedName("air_temp")
        val air_temp: Int?,
        @SerializedName("air_humidity")
        val air_humidity: Int?,
        @SerializedName("fan_speed_int")
        val fan_speed_int: Int?,
        @SerializedName("uv_sterilization_switch")
        val uvSterilizationSwitch: Boolean
    )

    /**
     * Pairs a key with its value, both read as strings.
     */
    data class StringValueBean(
        @SerializedName("key")
        val key: String,
        @SerializedName("value")
        val value: String
    )

    /**
     * Keeps only the key; Gson skips JSON keys that have no matching field, so any value sent
     * beside it is dropped.
     */
    data class StringValue(
        @SerializedName("key")
        val key: String
    )
}
