package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * 时间微调的标准化东西
 */

data class StdTimeConfig(
    val propertyId: Int,
    val name: String,
    val bounds: String?,
    val defaultValue: Int,
    val customer: Boolean,
    val timingMethod: Int
)
