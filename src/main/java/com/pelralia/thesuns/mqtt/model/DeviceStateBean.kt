/*
 * Has a single command field that defaults to the string queryPro.
 */
package com.pelralia.thesuns.mqtt.model

data class DeviceStateBean(
    val cmd: String = "queryPro"
)
