/*
 * Holds a sequence number and a params object under data.
 */
package com.pelralia.thesuns.mqtt.model

import java.util.HashMap

import com.google.gson.JsonObject

data class SetResultBean(val data: DataBean) {

    /**
     * It is declared in the body, so the data-class equals, hashCode, toString and copy ignore it.
     */
    var resultMap = HashMap<String, Int>()

    data class DataBean(val sequence: Int, val params: JsonObject)

}
