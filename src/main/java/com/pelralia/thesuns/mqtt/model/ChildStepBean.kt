/*
 * Holds a cmd plus a cooking type and cookbook step: menu id, menu key, step number and child
 * step, defaulting to -1.
 */
package com.pelralia.thesuns.mqtt.model

data class ChildStepBean(
        val cmd: String,
        val params: ParamsBean
) {
    data class ParamsBean(
            val cookingType: Int,
            val cookbookStep: CookStepBean
    ){
        data class CookStepBean (
                val menuId: String,
                val menuKey: String,
                val step: Int,     //烹调步骤序号
                val childStep: Int =  -1

        )
    }
}
