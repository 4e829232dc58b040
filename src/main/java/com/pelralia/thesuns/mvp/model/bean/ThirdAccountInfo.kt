/*
 * Success flag plus nullable WeChat, QQ and blog IDs and user name.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ThirdAccountInfo(val success: Boolean, val weChatId: String?,
        val qqId: String?,
        val blogId: String?,
        val userName: String?)
