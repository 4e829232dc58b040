/*
 * Holds an id with a list of argument-pair entries, each carrying its own list of keyed min and
 * max bounds.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.util.ArrayList

data class RangeBean(var id: String, val rangeList: ArrayList<RangeListBean>) {

    //参数配置范围
    data class RangeListBean(var radmArgId: Int = 0, var depdArgId: Int = 0, var rangeList: ArrayList<RangeValueBean>)

    //最小值，最大值
    data class RangeValueBean(var key: Int = 0, var min: Int = 0, var max: Int = 0)

}
