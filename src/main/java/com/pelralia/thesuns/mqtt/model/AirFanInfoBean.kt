/*
 * Holds a fan device's state as plain Boolean switches alongside mode, countdown and pendulum
 * angles, which are each held as a key/value pair; countdown_left is a plain Int defaulting to
 * zero.
 */
package com.pelralia.thesuns.mqtt.model

data class AirFanInfoBean(
        var light: Boolean = false,
        var mode: ValueBean,
        var countdown: ValueBean,
        var countdown_left: Int = 0,
        var switch: Boolean,
        var anion_switch: Boolean,
        var humidify_switch: Boolean,
        var uv_sterilization_switch: Boolean,
        var sound: Boolean,
        var fan_pendulum_angle: ValueBean,
        var fan_pendulum_angle_up: ValueBean
) {
    /**
     * Pairs an integer key with its text; both have defaults, unlike the ValueBean fields that use
     * it.
     */
    data class ValueBean(var key: Int = 0, var value: String = "")
}
