/*
 * Holds a result made of a success flag and an integer code.
 */
package com.pelralia.thesuns.mvp.model.bean

data class SMSBean(
        val success: Boolean,
        val code: Int
)
