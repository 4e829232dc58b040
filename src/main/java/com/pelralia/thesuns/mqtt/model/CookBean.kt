/*
 * A Serializable cook message: a cmd string plus integer switch, timing, motor, temperature,
 * rotation and type settings, and a cookbook step.
 */
package com.pelralia.thesuns.mqtt.model

import java.io.Serializable

data class CookBean(
    val cmd: String,
    val params: ParamsBean
) : Serializable {

    /**
     * actualTemp defaults to 0, so callers may leave it out.
     */
    data class ParamsBean(
        val switch: Int,
        val cookingTime: Int,
        val motorStatus: Int,
        val temp: Int,
        val rotation: Int,
        val cookingType: Int,
        val cookbookStep: CookBookStepBean,
        val actualTemp: Int = 0
    ) : Serializable

    data class CookBookStepBean(
        val menuId: String,
        val step: Int,
        val menuKey: String,
        val childStep: Int
    ) : Serializable
}
