/*
 * Pairs a command string with params holding an MCU version string.
 */
package com.pelralia.thesuns.mqtt.model

data class McuBean(val params: paramsBean , val cmd : String ) {
    data class paramsBean(val mcuVersion: String)
}
