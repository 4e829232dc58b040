package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * 标准化菜谱标签
 */

data class StdTagBean(
    val id: Int,
    val menuTagId: Int,
    val name: String,
    val code: String
)
