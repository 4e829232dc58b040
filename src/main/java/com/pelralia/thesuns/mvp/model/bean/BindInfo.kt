package com.pelralia.thesuns.mvp.model.bean

/**
 *Describe:是否绑定
 */
class BindInfo(
    var isBind: Boolean = true,
    var name: String = "",
    var type: Int = -1,
    var nickName: String = ""
)
