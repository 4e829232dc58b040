package com.pelralia.thesuns.mqtt.model

/**
 * A device's `property` message carrying the version of its DTU (the network module), as McuBean
 * carries the MCU's.
 */
data class DtuBean(val params: ParamsBean, val cmd: String) {
    data class ParamsBean(val dtuVersion: String)
}
