/*
 * Mutable data classes that hold one snapshot of device state: plain readings with defaults, plus
 * key/value pairs and a list of filter entries.
 */
package com.pelralia.thesuns.mqtt.model

import java.util.ArrayList

/**
 * Parameters without defaults, from speed onward except timeLeft, must be passed on construction.
 */
data class AirInfoBean(
    var pm25: Int = 0,

    var air: Int = 0,

    var hcho: Float = 0f,

    var taco: Int = 0,

    var light: Boolean = false,

    var speed: ValueBean,

    var mode: ValueBean,


    var time: ValueBean,//时间 定时开关机
    var filter: ArrayList<WebBean>,//过滤网状态
    var timeLeft: Int = 0,

    var switch: Boolean,

    var pm25Color: Int,
    var hchoColor: Int,
    var tacoColor: Int,
    var airValue: String,
    var air_temp: Int,
    var air_humidity: Int,
    var fan_speed_int: Int,
    var lock_switch: Boolean,
    var anion_switch: Boolean,

    ) {
    /**
     * Both fields default, so ValueBean() can be built with no arguments.
     */
    data class ValueBean(var key: Int = 0, var value: String = "")

    /**
     * One entry of the filter list; all four fields are required.
     */
    data class WebBean(
        var filter: Boolean,
        var filterValue: Int,
        var propertyId: Int,
        var propertyName: String
    )

}
