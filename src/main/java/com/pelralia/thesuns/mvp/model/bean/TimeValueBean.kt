/*
 * Holds hour, minute and second bounds plus mutable method, control flag and current time.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable

/**
 * Serializable lets instances travel in serialized form; currentTime starts at 0 unless given.
 */
data class TimeValueBean(val maxHour: Int, val minHour: Int, val maxMinute: Int, val minMinute: Int,
                         val maxSecond: Int, val minSecond: Int, var timeMethod: String?,
                         var isControl: Boolean, var currentTime: Int = 0) : Serializable
