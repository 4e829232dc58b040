package com.pelralia.thesuns.mvp.model.bean

/**
 *
 * @FileName:   com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
 * 设备详细信息
 * sn： 设备出厂的唯一标识码
 * mac: mac地址
 * type：设备类型
 * model：设备型号
 *
 */
data class DeviceDetailInfoBean(
    val data: DataBean
) {
    /**
     * Every field is non-null String, so a parser that honours Kotlin nullability must receive all
     * four values; sn identifies one unit, type and model a product line.
     */
    data class DataBean(
        val sn: String,
        val mac: String,
        val type: String,
        val model: String
    )
}
