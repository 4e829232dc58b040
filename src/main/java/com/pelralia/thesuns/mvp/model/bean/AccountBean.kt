package com.pelralia.thesuns.mvp.model.bean

/**
 * Bind flags per platform; userName may be null.
 */
data class AccountBean(
    val success: Boolean,  // 是否成功
    val weChat: Boolean,  // 是否绑定微信
    val qq: Boolean,  // 是否绑定QQ
    val blog: Boolean,  // 是否绑定微博
    val userName:String? // 用户名称
)
