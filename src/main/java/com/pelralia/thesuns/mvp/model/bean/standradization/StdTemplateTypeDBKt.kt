/*
 * Builds beans from a StdTemplateTypeDB record by parsing its JSON string columns with Gson and
 * unwrapping each wrapper to its inner list or keys. The functions share no state, so they may be
 * called in any order.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

import com.google.gson.Gson

/**
 * 将数据库记录中的 JSON 字段解析为设备详情
 */
fun ToStdDeviceDetailBean(db: StdTemplateTypeDB) = StdDeviceDetailBean(
    db.productId,
    db.templateTypeId,
    db.innerImageFilename,
    db.outerImageFilename,
    Gson().fromJson(db.workingState, StdWorkingStateList::class.java).list,
    Gson().fromJson(db.funcAreaAList, StdFuncAreaList::class.java).list,
    Gson().fromJson(db.funcAreaBList, StdFuncAreaList::class.java).list,
    ""
)

fun ToStdMoreDetailBean(db: StdTemplateTypeDB) =
    StdMoreDetailBean(db.productId, Gson().fromJson(db.btnList, StdMoreBtnList::class.java).list, "")

/**
 * 返回锅具属性的键列表
 */
fun ToPotPropertyList(db: StdTemplateTypeDB): List<String> {
    // Only the keys of the parsed items map are kept; their values are dropped.
    val keys = Gson().fromJson(db.potProperty, StdPotProperty::class.java).items.keys
    return keys.toList()
}
