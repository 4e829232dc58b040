/*
 * Wraps a list under data, with each element a PropertyBean.DataBean.
 */
package com.pelralia.thesuns.mvp.model.bean

data class PropertyListBean(val data: List<PropertyBean.DataBean>)
