package com.pelralia.thesuns.mvp.model.bean

import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu

/**
 *  压力版锅 -> 菜谱详情接口
 */
data class PressureMenuDetailBean(val data: StdOtherMenu)
