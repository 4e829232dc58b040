/*
 * Holds the same dispenser settings as BoilWaterBean, plus a cookingTime value inside params.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.pelralia.thesuns.mqtt.model.BaseSetBean

import java.io.Serializable

/**
 *Describe: 饮水机 , 带时间
 */


data class BoilWaterTimeBean(
    val params: ParamsBean
) : BaseSetBean() {

    /**
     * Serializable, so params can be written with Java serialization.
     */
    data class ParamsBean(
        val switch: Int,
        val cookingType: Int,
        val temp: Int,
        val cookingTime: Int
    ): Serializable
}
