/*
 * Login result record; only code is mutable, and several user fields may be null.
 */
package com.pelralia.thesuns.mvp.model.bean

data class LoginBean(
    val token:String,
    val imageName:String?,
    val nickName:String?,
    val alias:String,
    val success:Boolean,
    var code:Int,
    val userName:String?,
    val password:String?
)
