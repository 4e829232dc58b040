/*
 * Converts a stored StdSecondPageDB row back into a StdSecondDetailBean, copying the plain columns
 * and decoding the six JSON columns with one Gson instance.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

import com.google.gson.Gson

fun ToStdSecondDetailBean(db: StdSecondPageDB): com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean{
    val gson  = Gson()
    // Arguments follow the bean constructor's order. The four list columns are parsed into their
    // wrapper classes and unwrapped via list. workModelBtnCfg and timeConfig decode straight into
    // their own types.
    return StdSecondDetailBean(db.productId, db.templateTypeId,
            db.type, db.nvgName, db.inner, db.modelType, db.actionBtnName,
            db.hint, db.hinting, db.potNumber,
            gson.fromJson(db.potInfos, StdPotInfoList::class.java).list, db.imageLeft, db.nameLeft, db.nameRight,
            db.imageRight, db.productImage,
            db.oneImageWorkingRight, db.twoImageWorkingRight,
            gson.fromJson(db.workModelBtnCfg, StdWorkModelBtnCfg::class.java),
            gson.fromJson(db.customerConfig, StdCustomerConfigList::class.java).list,
            gson.fromJson(db.timeConfig, StdTimeConfig::class.java),
            gson.fromJson(db.oneCustomer, StdCustomerList::class.java).list,
            gson.fromJson(db.twoCustomer, StdCustomerList::class.java).list
            )
}
