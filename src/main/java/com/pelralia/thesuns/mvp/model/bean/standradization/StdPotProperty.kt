package com.pelralia.thesuns.mvp.model.bean.standradization

import com.alibaba.fastjson.JSONObject

/**
 * Items is typed as JSONObject, taken from com.alibaba.fastjson; its shape is defined there.
 */
data class StdPotProperty(
    val items : JSONObject

)
