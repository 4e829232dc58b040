package com.pelralia.thesuns.mqtt.model

import com.google.gson.JsonObject

/**
 * The cmd field defaults to "set", so callers only supply the data payload.
 */
data class SetBean(val data: DataBean, val cmd: String = "set") {

    // sequence defaults to a random number from 1 to 99
    data class DataBean(val params: JsonObject, val sequence: Int = (Math.random() * 99 + 1).toInt())

}
