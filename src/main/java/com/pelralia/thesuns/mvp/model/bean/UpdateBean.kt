/*
 * Response with success flag and version, url, optional note and force flag.
 */
package com.pelralia.thesuns.mvp.model.bean

data class UpdateBean(val success: Boolean, val data: DataBean) {
    data class DataBean(val version: String, val url: String, val note: String?, val force: Boolean)
}
