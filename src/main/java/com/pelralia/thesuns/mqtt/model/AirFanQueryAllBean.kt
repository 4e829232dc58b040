/*
 * Describes, as Gson-mapped data classes, the JSON message carrying an air/fan device's full
 * state: a cmd string plus data holding a version and params, whose value wraps the air_all
 * object. Each setting inside air_all is its own small object with a value field holding a
 * boolean, an int or a key/value string pair.
 */
package com.pelralia.thesuns.mqtt.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName gives the JSON key Gson reads, so a Kotlin name can differ from its key, as
 * airAll does for air_all.
 */
data class AirFanQueryAllBean(
        @SerializedName("cmd")
        val cmd: String,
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
            @SerializedName("value")
            val value: Value
    )

    data class Value(
            @SerializedName("air_all")
            val airAll: AirBean
    )

    data class AirBean(
            @SerializedName("value")
            val value: AirValueBean
    ) {
        /**
         * Fields typed nullable here may be missing from a payload and then read as null.
         */
        data class AirValueBean(
                @SerializedName("anion_switch")
                val anionSwitch: BooleanBean?,
                @SerializedName("countdown")
                val countdown: ValueBean,
                @SerializedName("countdown_left")
                val countdownLeft: IntValueBean,
                @SerializedName("humidify_switch")
                val humidifySwitch: BooleanBean?,
                @SerializedName("light")
                val light: BooleanBean,
                @SerializedName("mode")
                val mode: ValueBean,
                @SerializedName("sound")
                val sound: BooleanBean,
                @SerializedName("switch")
                val switch: BooleanBean,
                @SerializedName("fan_pendulum_angle")
                val fan_pendulum_angle: ValueBean,
                @SerializedName("fan_pendulum_angle_up")
                val fan_pendulum_angle_up: ValueBean?,
                @SerializedName("uv_sterilization_switch")
                val uvSterilizationSwitch: BooleanBean?

        )

        /**
         * Used for choice-style settings such as mode, countdown and pendulum angle, which carry
         * key and value strings rather than a number.
         */
        data class ValueBean(
                @SerializedName("value")
                val value: KeyValueBean
        )

        data class BooleanBean(
                @SerializedName("value")
                val value: Boolean
        )

        data class IntValueBean(
                @SerializedName("value")
                val value: Int
        )

        data class FloatValueBean(
                @SerializedName("value")
                val value: Float
        )

        data class KeyValueBean(
                @SerializedName("key")
                val key: String,
                @SerializedName("value")
                val value: String
        )
    }
}
