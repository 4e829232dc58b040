/*
 * Pairs a command string with params that hold a single online flag.
 */
package com.pelralia.thesuns.mqtt.model

data class StdDeviceOnline(val cmd: String, val params: ParamsBean) {

    data class ParamsBean(val online: Boolean)

}
