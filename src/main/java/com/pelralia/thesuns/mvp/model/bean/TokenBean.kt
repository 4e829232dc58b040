/*
 * Response with error message, success flag and a nested token string.
 */
package com.pelralia.thesuns.mvp.model.bean

data class TokenBean(val error_msg: String, val success: Boolean, val data: DataBean) {
    data class DataBean(val token: String)
}
