/*
 * Holds one device's fixed position and its mutable readings, where switch is 2 unless a value is
 * given.
 */
package com.pelralia.thesuns.mvp.model.bean

data class DeviceStatusBean(
    val className: String,
    val position: Int,
    var actualTemp: Int,
    var temp: Int,
    var gears: Int,
    var blade: Int,
    var time: Int,
    var switch: Int = 2
    )
