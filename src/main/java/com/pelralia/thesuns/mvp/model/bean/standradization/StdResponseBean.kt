/*
 * Generic response with a success flag, an optional code and message, and a payload.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdResponseBean<out T>(val success: Boolean, val code: Int?, val msg: String?, val data: T?)
