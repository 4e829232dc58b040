package com.pelralia.thesuns.mqtt.model.standardization

import com.google.gson.JsonObject

/**
 * The cmd value defaults to "report"; params carries an JsonObject rather than a field list.
 */
data class StdReportBean(
    val cmd: String = "report",
    val data: DataBean,
) {
    data class DataBean(
        val version: Int,
        val sequence: Int,
        val order: Int,
        val params: JsonObject,
    )
}
