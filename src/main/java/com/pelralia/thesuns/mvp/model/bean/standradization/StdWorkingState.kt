package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * 工作状态及其图片
 */

data class StdWorkingState(
    val image: String,
    val state: Int
)
