/*
 * Holds a list of menu entries, each pairing one ListBean menu with a timestamp, an id and a
 * mutable isOpen flag; the nested ListBean carries the menu's fields.
 */
package com.pelralia.thesuns.mvp.model.bean

data class SingleMenuInfoBean(val data: List<DataBean>) {
    data class DataBean(
            val menu: ListBean,
            var isOpen:Boolean,
            val timestamp: Long,
            val id: String)

    /**
     * isShow and isCheck are var fields that default to false, so callers can toggle them after
     * construction; as data-class fields they also change equals and hashCode.
     */
    data class ListBean(
            val id: String,
            val menuTemplateId: Int,
            val inner: Boolean,
            val menuType: Int,
            val order: Boolean,
            val recommend: Boolean,
            val status: Boolean,
            val menuId: String,
            val keyWord: String?,
            val name: String,
            val appImageName: String,
            val chef: Boolean,
            val point: String?,
            val eatingQuality: String?,
            var isShow:Boolean=false,
            var isCheck:Boolean=false
            )

}
