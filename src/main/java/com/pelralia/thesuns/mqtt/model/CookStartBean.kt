/*
 * Holds the outgoing recipe command, where cmd defaults to "recipe", cooking defaults to 1, and
 * each menu is one ParamsBean entry.
 */
package com.pelralia.thesuns.mqtt.model

/**
 *    desc   : mqtt发送开始工作指令，实体类
 */
data class CookStartBean(
    val params: List<ParamsBean>,
    val cooking: Int = 1,
    val cmd: String = "recipe"
) {
    /**
     * Only menuKey is fixed at construction; the other three fields are mutable.
     */
    data class ParamsBean(
        var menuId: String,
        var url: String,
        var updateTimestamp: Long,
        val menuKey: String
    )
}
