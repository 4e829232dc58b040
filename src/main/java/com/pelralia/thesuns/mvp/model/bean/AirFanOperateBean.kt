/*
 * One operation with a name, active and inactive images, and a check flag defaulting to false.
 */
package com.pelralia.thesuns.mvp.model.bean

data class AirFanOperateBean(
    var isCheck: Boolean = false,
    val activeImage: Int,
    val unActiveImage: Int,
    val name: String
)
