/*
 * Models a "contl" command carrying a sequence number and a list of field names.
 */
package com.pelralia.thesuns.mqtt.model.standardization

data class StdContlBean(
    val cmd: String = "contl",
    val data: DataBean,
) {
    data class DataBean(
        val sequence: Int,
        val params: ParamsBean,
    ) {
        data class ParamsBean(val fields: List<String>)
    }
}
