/*
 * Carries a success flag, a token and an alias; code is mutable and defaults to -1 in the
 * constructor.
 */
package com.pelralia.thesuns.mvp.model.bean

data class PasswordBean(
        val success: Boolean,
        var code: Int = -1,
        val token: String,
        val imageName: String?,
        val nickName: String?,
        val alias: String
)
