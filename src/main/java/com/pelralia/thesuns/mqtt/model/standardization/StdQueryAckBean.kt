package com.pelralia.thesuns.mqtt.model.standardization

import n.j.b.r_2

/**
 * The cmd value defaults to "queryAck"; params.value holds an r_2 alongside an integer code.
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
            val value: r_2,
            val code: Int,
        )
    }
}
