/*
 * Gson fills these nested immutable classes from a JSON document: the outer object wraps data,
 * which carries a version and params, whose air_all object holds the device state read by callers.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class AirFanStateBean(
    @SerializedName("data")
    val data: Data
) {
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
     * The three Boolean? switches stay null when their keys are absent; Gson sets fields by
     * reflection, so the other non-null fields can also end up null if their keys are missing.
     */
    data class AirAll(
        @SerializedName("anion_switch")
        val anionSwitch: Boolean?,
        @SerializedName("countdown")
        val countdown: StringValueBean,
        @SerializedName("countdown_left")
        val countdownLeft: Int,
        @SerializedName("humidify_switch")
        val humidifySwitch: Boolean?,
        @SerializedName("light")
        val light: Boolean,
        @SerializedName("mode")
        val mode: StringValueBean,
        @SerializedName("fan_pendulum_angle")
        val fan_pendulum_angle: StringValueBean,
        @SerializedName("fan_pendulum_angle_up")
        val fan_pendulum_angle_up: StringValueBean,
        @SerializedName("sound")
        val sound: Boolean,
        @SerializedName("switch")
        val switch: Boolean,
        @SerializedName("uv_sterilization_switch")
        val uvSterilizationSwitch: Boolean?
    )

    /**
     * Shared key and value pair type for countdown, mode and both pendulum angles.
     */
    data class StringValueBean(
        @SerializedName("key")
        val key: String,
        @SerializedName("value")
        val value: String
    )

    data class StringValue(
        @SerializedName("key")
        val key: String
    )
}
