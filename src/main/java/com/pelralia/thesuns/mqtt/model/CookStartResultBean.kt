/*
 * Holds the recipe reply, in which each menuId and url pair comes back with an integer code.
 */
package com.pelralia.thesuns.mqtt.model

/**
 *    desc   : 开始工作后返回的数据 实体类
 */
data class CookStartResultBean(
    val params: List<ParamsBean>,
    val cmd: String = "recipe"
) {
    data class ParamsBean(
        val menuId: String,
        val url: String,
        val code: Int
    )
}
