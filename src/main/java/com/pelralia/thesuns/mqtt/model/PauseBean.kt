/*
 * Message body whose params default to switch 2, so PauseBean() needs no arguments.
 */
package com.pelralia.thesuns.mqtt.model

data class PauseBean (
    val params: ParamsBean = ParamsBean()
): BaseSetBean() {
    data class ParamsBean(val `switch`: Int = 2)
}
