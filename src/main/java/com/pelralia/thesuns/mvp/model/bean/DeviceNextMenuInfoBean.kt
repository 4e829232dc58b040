/*
 * Pairs a second-page menu payload with its property list, and the outer data field may be null.
 */
package com.pelralia.thesuns.mvp.model.bean

data class DeviceNextMenuInfoBean(
    val data: DataBean?
) {
    data class DataBean(
        val secondPage: NextMenuInfoBean.DataBean,
        val propertys: List<PropertyBean.DataBean>
    )
}
