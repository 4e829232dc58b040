package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * 标准化工作模式按钮配置
 */

data class StdWorkModelBtnCfg(
    val name: String,
    val propertyId: Int,
    val defaultValue: String,
    val hide: Boolean
)
