package com.pelralia.thesuns.mqtt.model

import com.google.gson.annotations.SerializedName

/**
 * A device's full state, as its queryAck carries it under data.params.value: each property is an
 * object holding its value; enum properties hold a {value, key} pair.
 */
data class DeviceStateInfoBean(
    val cmd: String,
    val data: DataBean
) {
    data class DataBean(
        val params: ParamsBean
    )

    data class ParamsBean(
        val value: ValueBean
    )

    data class ValueBean(
        @SerializedName("work_mode")
        val workMode: EnumProperty,
        @SerializedName("cook_temp_enum")
        val cookTempEnum: EnumProperty,
        @SerializedName("cook_time_s")
        val cookTimeS: IntProperty,
        @SerializedName("rest_time_s")
        val restTimeS: IntProperty,
        @SerializedName("motor_mode")
        val motorMode: EnumProperty,
        @SerializedName("start_pause")
        val startPause: EnumProperty,
        @SerializedName("cookbook_id")
        val cookbookId: IntProperty,
        @SerializedName("cookbook_step")
        val cookbookStep: IntProperty,
        val current_temp: IntProperty,
        val key: TextProperty
    )

    data class EnumProperty(
        val value: EnumValue
    )

    /** The text of an enum value and its key. */
    data class EnumValue(
        val value: String,
        val key: String
    )

    data class IntProperty(
        val value: Int
    )

    data class TextProperty(
        val value: String?
    )
}
