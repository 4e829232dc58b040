/*
 * Wraps start settings in a BaseSetBean subclass; the params are mutable and Java Serializable.
 */
package com.pelralia.thesuns.mqtt.model

import java.io.Serializable

class DeviceStartBean(val params: ParamsBean):BaseSetBean() {
    data class ParamsBean(
        var switch: Int,
        var cookingTime: Int,
        var motorStatus: Int,
        var rotation: Int,
        var temp: Int,
        var cookingType: Int
    ): Serializable
}
