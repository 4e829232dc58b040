package com.pelralia.thesuns.mvp.model.bean

import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenuCategoryBean

/**
 *  压力版锅 ->  菜谱分类接口
 */
data class PressureMenuBean(val data:List<StdOtherMenuCategoryBean>)
