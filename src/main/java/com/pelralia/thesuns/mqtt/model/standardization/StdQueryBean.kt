/*
 * Models a "query" command that asks for a list of named fields.
 */
package com.pelralia.thesuns.mqtt.model.standardization

data class StdQueryBean(
    val data: DataBean,
    val cmd: String = "query",
) {
    /**
     * Each instance draws its own default sequence, which can be reassigned later because it is a
     * var.
     */
    data class DataBean(
        // Defaults to a random sequence number in 1..99
        var sequence: Int = (Math.random() * 99 + 1).toInt(),
        val params: ParamsBean,
    ) {
        data class ParamsBean(val fields: List<String>)
    }
}
