/*
 * Describes one selectable property: its names, type, option lists, chosen position, unit and
 * optional time limits, with every field defaulted so an empty instance can be built.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable
import java.util.ArrayList

data class ChooseInfoData(
        var id: String = "",
        var propertyName: String = "",
        var titleName: String = "",
        var type: Int = 1,
        var dataList: ArrayList<Any> = ArrayList(),
        var choosePosition: Int = 0,
        var unit: String? = "",
        var bounds: String = "",
        var dataStringList: ArrayList<String> = ArrayList(),
        var timeData: TimeDataBean? = null
) : Serializable {

    /**
     * The nested class also implements Serializable, so serializing the outer object can include a
     * non-null timeData.
     */
    data class TimeDataBean(
            var maxHour : Int = 0,
            var minHour : Int = 0,
            var maxMinute : Int = 0,
            var minMinute: Int = 0,
            var maxSecond: Int = 0,
            var minSecond: Int = 0,
            var chooseTime: Int = 0
    ) : Serializable
}
