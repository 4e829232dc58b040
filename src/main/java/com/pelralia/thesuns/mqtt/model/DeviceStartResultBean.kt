/*
 * Mirrors DeviceStartBean's params with an added actualTemp field, all mutable and Java
 * Serializable, inside a BaseSetBean subclass.
 */
package com.pelralia.thesuns.mqtt.model

import java.io.Serializable

class DeviceStartResultBean(val params: ParamsBean):BaseSetBean() {
    data class ParamsBean(
        var switch: Int,
        var cookingTime: Int,
        var motorStatus: Int,
        var rotation: Int,
        var temp: Int,
        var cookingType: Int,
        var actualTemp: Int
    ): Serializable
}
