/*
 * Message body whose params carry a cooking type, with switch defaulting to 4.
 */
package com.pelralia.thesuns.mqtt.model

data class FinishBean (
    val params: ParamsBean
): BaseSetBean() {
    data class ParamsBean (
        val cookingType: Int,
        val switch: Int = 4
    )
}
