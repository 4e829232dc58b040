/*
 * Carries a success flag and a code that defaults to -1.
 */
package com.pelralia.thesuns.mvp.model.bean

data class CodeBean(
    val success: Boolean, var code : Int = -1
)
