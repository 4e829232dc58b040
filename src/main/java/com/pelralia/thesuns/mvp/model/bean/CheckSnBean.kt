package com.pelralia.thesuns.mvp.model.bean

/**
 *Describe: 验证sn的实体类 。
 */


data class CheckSnBean(

    val success: Boolean,
    val code: Int,
    val mac: String,
    val deviceType: String,
    val deviceModel: String,
    val sn: String,
    var key: String,
    val productId: String,
    val standard: Boolean,
    val brand: String? = "",
    val networkWay: Int,
    val productTag: Int?,
    val templateType: Int

)
