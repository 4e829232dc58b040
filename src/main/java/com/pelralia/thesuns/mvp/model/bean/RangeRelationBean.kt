/*
 * Wraps entries linking radmArgId to depdArgId by a func string.
 */
package com.pelralia.thesuns.mvp.model.bean

//参数字典关联关系,定义参数键代码关联
data class RangeRelationBean(val data: List<DataBean>) {

    data class DataBean(val radmArgId: Int, val depdArgId: Int, val func: String)

}
