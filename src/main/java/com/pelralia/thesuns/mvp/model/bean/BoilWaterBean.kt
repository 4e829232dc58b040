/*
 * Holds a water dispenser's switch, cooking type and temperature in params, on a BaseSetBean
 * subclass.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.pelralia.thesuns.mqtt.model.BaseSetBean

import java.io.Serializable

/**
 *Describe: 饮水机
 */

data class BoilWaterBean(
    val params: ParamsBean
) : BaseSetBean() {

    data class ParamsBean(
        val switch: Int,
        val cookingType: Int,
        val temp: Int
    ): Serializable
}
