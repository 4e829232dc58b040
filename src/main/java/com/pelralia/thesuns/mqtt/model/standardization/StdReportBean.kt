package com.pelralia.thesuns.mqtt.model.standardization

import n.j.b.r_2

/**
 * The cmd value defaults to "report"; params carries an r_2 rather than a field list.
 */
data class StdReportBean(
    val cmd: String = "report",
    val data: DataBean,
) {
    data class DataBean(
        val version: Int,
        val sequence: Int,
        val order: Int,
        val params: r_2,
    )
}
