/*
 * Data class for a "setAck" reply: cmd defaults to "setAck", and data nests a version, sequence,
 * ack type, order, and params with an integer code and a raw Gson JsonObject value.
 */
package com.pelralia.thesuns.mqtt.model.standardization

import com.google.gson.JsonObject

data class StdSetAckBean(
    val cmd: String = "setAck",
    val data: DataBean
) {
    data class DataBean(
        val version: Int,
        val sequence: Int,
        val type: StdAckTypeBean,
        val order:Int,
        val params: ParamsBean
    ) {
        data class ParamsBean(
            val code: Int,
            val value: JsonObject
        )
    }
}
