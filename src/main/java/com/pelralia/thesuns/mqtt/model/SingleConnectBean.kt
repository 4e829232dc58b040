/*
 * Pairs a command string with a data object holding one mac string.
 */
package com.pelralia.thesuns.mqtt.model

data class SingleConnectBean(val cmd: String, val data: DataBean) {

    data class DataBean(val mac: String)

}
