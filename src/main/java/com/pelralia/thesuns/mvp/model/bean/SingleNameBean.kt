/*
 * Holds a flat list of names, each pointing to a parent by parentId and to a menu by menuId.
 */
package com.pelralia.thesuns.mvp.model.bean

/**
 * 单个品名
 */
data class SingleNameBean(val data: List<DatasBean>){
    data class DatasBean(val id: String,
                         val name: String,
                         val parentId: String,
                         val menuId: String)
}
