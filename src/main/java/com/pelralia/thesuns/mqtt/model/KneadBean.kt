/*
 * Message body whose params hold switch, cooking type and cooking time, none defaulted.
 */
package com.pelralia.thesuns.mqtt.model

import java.io.Serializable

data class KneadBean(val params: ParamsBean): BaseSetBean() {
    data class ParamsBean(
        val `switch`: Int,
        val cookingType: Int,
        val cookingTime: Int
    ): Serializable
}
