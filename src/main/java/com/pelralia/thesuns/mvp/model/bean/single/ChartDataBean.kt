/*
 * Time-labelled float values for a chart; the list itself may be null.
 */
package com.pelralia.thesuns.mvp.model.bean.single

data class ChartDataBean(
    val data: List<DataBean>?
) {
    data class DataBean(
        val time: String,
        val dataValue: Float
    )
}
