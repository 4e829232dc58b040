/*
 * Nests a state message down through data, params and value to an optional work_mode holding a
 * value/key pair.
 */
package com.pelralia.thesuns.mqtt.model

/**
 * 设备新状态数据类
 */
data class StdDeviceStateBean(
    val cmd: String,
    val data: DataBean
) {
    data class DataBean(
        val params: ParamsBean
    )

    data class ParamsBean(
        val value: ValueBean
    )

    data class ValueBean(
        var work_mode: WorkBean?
    )
    data class WorkBean(
        var value: ValueDataBean
    ){
        /**
         * Also reused by StdDeviceState's ParamsBean for both modes.
         */
        data class ValueDataBean(
            val value: String,
            val key: Int
        )
    }

}
