package com.pelralia.thesuns.mqtt.model.standardization

import com.google.gson.JsonObject

/**
 * The cmd value defaults to "queryAck"; params.value holds an JsonObject alongside an integer code.
 */
data class StdQueryAckBean(
    val cmd: String = "queryAck",
    val data: DataBean,
) {
    data class DataBean(
        val version: Int,
        val sequence: Int,
        val type: String,
        val order: Int,
        val params: ParamsBean,
    ) {
        data class ParamsBean(
            val value: JsonObject,
            val code: Int,
        )
    }
}
