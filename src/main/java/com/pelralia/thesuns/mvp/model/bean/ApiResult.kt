package com.pelralia.thesuns.mvp.model.bean

/**
 * 一级的请求结果
 */
data class ApiResult<T>(
    var success: Boolean,
    var code: Int = -1,
    var datas: T?
)
