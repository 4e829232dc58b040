/*
 * Holds a BaseSetBean cooking payload: switch, time, motor, temperature, rotation and type values,
 * plus the recipe step in progress.
 */
package com.pelralia.thesuns.mqtt.model

data class CookingBean(val params: ParamsBean) : BaseSetBean() {
    data class ParamsBean(val switch: Int,
                          val cookingTime: Int,
                          val motorStatus: Int,
                          val temp: Int,
                          val rotation: Int,
                          val cookingType: Int,
                          val cookbookStep: CookBookStepBean)

    /**
     * Names the menu by both menuId and menuKey, plus the step number within it.
     */
    data class CookBookStepBean(val menuId: String,
                                val menuKey: String,
                                val step: Int)
}
