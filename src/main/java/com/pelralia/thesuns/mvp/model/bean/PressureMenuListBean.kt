package com.pelralia.thesuns.mvp.model.bean

import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu

/**
 * 压力版锅 -> 菜谱列表接口
 */
data class PressureMenuListBean(val data:List<StdOtherMenu>)
