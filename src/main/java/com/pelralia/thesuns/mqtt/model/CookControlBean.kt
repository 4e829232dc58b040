/*
 * A Serializable cook status, nested as data then params, holding mostly numeric settings and
 * readings, with three fields carried as ValueBean pairs.
 */
package com.pelralia.thesuns.mqtt.model

import java.io.Serializable

data class CookControlBean(
    val data: DataBean
) : Serializable {

    data class DataBean(
        val params: ParamsBean
    ) : Serializable

    /**
     * Only work_mode is a var and can change after construction; work_mode and cook_time_s default
     * to -1, and every other field must be passed.
     */
    data class ParamsBean(
        /**
         * 烹饪模式
         */
        var work_mode: Int = -1,
        /**
         * 开始暂停
         */
        val start_pause: ValueBean,
        /**
         * 设定时间
         */
        val cook_time_s: Int = -1,
        /**
         * 加热温度
         */
        val cook_temp_enum: ValueBean,
        /**
         * 当前温度
         */
        val current_temp: Int,
        /**
         * 电机控制
         */
        val motor_mode: ValueBean,
        /**
         * 剩余时间
         */
        val rest_time_s: Int,
        /**
         * 保温时间
         */
        val preserve_heat: Int,
        val rotation: String,
        /**
         * 食谱ID
         */
        val cookbook_id: Int,
        /**
         * 食谱key
         */
        val key: String,
        /**
         * 当前执行步骤
         */
        val cookbook_step: Int,
        /**
         * 当前是否限温
         */
        val temp_isLimit: Int,
        /**
         * 重量
         */
        val weighing: String
    ) : Serializable

    /**
     * Pairs a value string with a key string, both kept as given.
     */
    data class ValueBean(
        val value: String,
        val key: String
    ) : Serializable
}
