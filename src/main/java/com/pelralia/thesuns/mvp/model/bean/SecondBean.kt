/*
 * Nests optional named button groups, reusing NextMenuInfoBean button entries, under each id and
 * productId entry.
 */
package com.pelralia.thesuns.mvp.model.bean

data class SecondBean (val data: MutableList<DataBean>) {
    data class DataBean(val id: String, val productId: String, val airBtnList: MutableList<AirBtnBean>?)
    data class AirBtnBean(val name: String, val btnList: MutableList<NextMenuInfoBean.BtnListBean>?)
}
