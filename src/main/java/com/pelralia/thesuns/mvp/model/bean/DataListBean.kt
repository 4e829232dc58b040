/*
 * Gson model holding a nullable list whose entries may also be null.
 */
package com.pelralia.thesuns.mvp.model.bean

data class DataListBean(
    val data: List<String?>?
)
