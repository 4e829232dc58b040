/*
 * Describes a cooking step command: its cmd, a cooking type, and the menu id, key and step number.
 */
package com.pelralia.thesuns.mqtt.model

data class StepBean(
        val cmd: String,
        val params: ParamsBean
) {
    data class ParamsBean(
            val cookingType: Int,
            val cookbookStep: CookStepBean
    ) {
        data class CookStepBean(
                val menuId: String,
                val menuKey: String,
                val step: Int
        )
    }
}
