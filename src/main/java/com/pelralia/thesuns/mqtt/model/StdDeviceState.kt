/*
 * Holds a cmd plus params carrying work and cook modes as value/key pairs.
 */
package com.pelralia.thesuns.mqtt.model

/**
 * 设备新状态数据类
 */
data class StdDeviceState(
    val cmd: String,
    val data: DataBean
) {
    data class DataBean(
        val params: ParamsBean
    )

    /**
     * Either mode may be null when absent.
     */
    data class ParamsBean(
        var work_mode: StdDeviceStateBean.WorkBean.ValueDataBean?,
        var cook_mode: StdDeviceStateBean.WorkBean.ValueDataBean?
    )
}
