/*
 * Describes the JSON shape Gson reads into: a cmd string and a data.params.value object whose
 * settings each sit in a wrapper with its own "value" key. On/off settings use BooleanValueBean,
 * while mode and the two pendulum angles use EnumValueBean, whose ValueX holds a key and a string
 * value.
 */
package com.pelralia.thesuns.mqtt.model

import com.google.gson.annotations.SerializedName

data class AirFanQueryInfoBean(
    @SerializedName("cmd")
    val cmd: String,
    @SerializedName("data")
    val `data`: Data
) {
    data class Data(
        @SerializedName("params")
        val params: ValueBean
    )

    data class ValueBean(
        @SerializedName("value")
        val value: Value
    )

    data class Value(
        @SerializedName("light")
        val light: BooleanValueBean,
        @SerializedName("switch")
        val switch: BooleanValueBean,
        @SerializedName("sound")
        val sound: BooleanValueBean,
        @SerializedName("anion_switch")
        val anion_switch: BooleanValueBean,
        @SerializedName("humidify_switch")
        val humidify_switch: BooleanValueBean,
        @SerializedName("uv_sterilization_switch")
        val uv_sterilization_switch: BooleanValueBean,
        @SerializedName("mode")
        val mode: EnumValueBean,
        @SerializedName("fan_pendulum_angle")
        val fan_pendulum_angle: EnumValueBean,
        @SerializedName("fan_pendulum_angle_up")
        val fan_pendulum_angle_up: EnumValueBean
    )


    /**
     * The wrapped value is an object, not a bare string, so the JSON here reads like
     * {"value":{"key":...,"value":...}}.
     */
    data class EnumValueBean(
        @SerializedName("value")
        val value: ValueX
    )

    data class IntValueBean(
        @SerializedName("value")
        val value: Int = -1
    )

    /**
     * With every parameter defaulted, Kotlin also emits a no-arg constructor, which Gson can call,
     * so an omitted "value" reads as false; IntValueBean falls back to -1 the same way.
     */
    data class BooleanValueBean(
        @SerializedName("value")
        val value: Boolean = false
    )

    data class StringValueBean(
        @SerializedName("value")
        val value: String = ""
    )

    data class ValueX(
        @SerializedName("key")
        val key: String = "",
        @SerializedName("value")
        val value: String
    )
}
