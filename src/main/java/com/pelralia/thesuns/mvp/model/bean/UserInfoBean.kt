/*
 * Response whose data may be null, so read names only after checking.
 */
package com.pelralia.thesuns.mvp.model.bean

data class UserInfoBean(val success: Boolean, val data: DataBean?, val code: Int) {
    data class DataBean(
            val imageName: String,
            val nickName: String)
}
