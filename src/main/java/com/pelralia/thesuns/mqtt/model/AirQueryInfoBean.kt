/*
 * Maps the JSON of an air device message onto nested classes for Gson: a cmd string and
 * data.params.value, where each reading is an object whose value field holds a boolean, an int, a
 * string or, for enum readings, a key and value pair.
 */
package com.pelralia.thesuns.mqtt.model

import com.google.gson.annotations.SerializedName

data class AirQueryInfoBean(
        @SerializedName("cmd") val cmd: String,
        @SerializedName("data") val `data`: Data
){
    data class Data(
            @SerializedName("params") val params: ValueBean
)
    data class ValueBean(
            @SerializedName("value") val value: Value
    )
    data class Value(
        @SerializedName("light") val light: BooleanValueBean,
        @SerializedName("switch") val switch: BooleanValueBean,
        @SerializedName("sound") val sound: BooleanValueBean,
        @SerializedName("tvco") val tvco: IntValueBean,
        @SerializedName("air_quality") val air_quality: EnumValueBean,
        @SerializedName("hcho") val hcho: IntValueBean,  //甲醛含量
        @SerializedName("pm25") val pm25: IntValueBean,  //pm2.5含量
        @SerializedName("fan_speed") val fan_speed: IntValueBean,      //风扇速度
        @SerializedName("start_pause") val startPause: EnumValueBean,
        @SerializedName("mode") val mode: EnumValueBean,
        @SerializedName("key") val key: StringValueBean,
    )
    /**
     * Enum readings such as mode and air_quality wrap a key plus its value text.
     */
    data class EnumValueBean(
            @SerializedName("value") val value: ValueX,
    )
    /**
     * All parameters have defaults, so a no-arg constructor exists and an absent value stays -1.
     */
    data class IntValueBean(
            @SerializedName("value") val value: Int = -1
    )
    data class BooleanValueBean(
            @SerializedName("value") val value: Boolean = false
    )
    data class StringValueBean(
            @SerializedName("value") val value: String = ""
    )
    data class ValueX(
            @SerializedName("key") val key: String = "",
            @SerializedName("value") val value: String
    )
}
