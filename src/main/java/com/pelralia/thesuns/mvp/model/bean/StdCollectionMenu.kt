package com.pelralia.thesuns.mvp.model.bean

import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu

//收藏菜谱列表
data class StdCollectionMenu(val data : List<DataBean>) {
    //收藏菜谱
    data class DataBean(val deviceId : String,val menu : StdOtherMenu)
}
