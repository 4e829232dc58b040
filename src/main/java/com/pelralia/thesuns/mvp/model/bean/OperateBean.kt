package com.pelralia.thesuns.mvp.model.bean

import androidx.annotation.StringRes

/**
 * One shortcut operation of a kitchen machine (knead, wash, boil water, steam, ...), as
 * UserInfo.initOperateData lists them: its device code [type], whether its time is chosen on
 * wheels ([control]) or fixed ([maxTime], counted down), its texts, and its time limits. Times are
 * in seconds; [showTime] is the time the wheels show first, [currentTime] the one chosen or
 * reported. The wheel limits are given as [unit] (the largest hour), [maxA] (the smallest minute)
 * and [maxB] (the largest minute); [style] names the device model the entry is for ("" for all).
 */
class OperateBean(
        val type: Int = 0,
        val control: Boolean = false,
        val isRight: Boolean = false,
        @StringRes val typeName: Int = 0,
        @StringRes val showMsg: Int = 0,
        var showTime: Int = 0,
        var currentTime: Int = 0,
        val maxTime: Int = 0,
        var switch: Int = 0,
        @StringRes val titleText: Int = 0,
        unit: Int = 0,
        maxA: Int = 0,
        maxB: Int = 0,
        val style: String = ""
) {
    val maxHour = unit
    val maxMinute = maxB
    val maxSecond = 0
    val minHour = 0
    val minMinute = maxA
    val minSecond = 0
}
