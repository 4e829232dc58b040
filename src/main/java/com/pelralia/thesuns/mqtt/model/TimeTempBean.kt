/*
 * Holds a command plus its actual temperature and cooking time.
 */
package com.pelralia.thesuns.mqtt.model

data class TimeTempBean(val cmd: String, val params: ParamsBean) {
    /**
     * Both fields default to -1 when omitted at construction.
     */
    data class ParamsBean(val actualTemp: Int = -1, val cookingTime: Int = -1)
}
