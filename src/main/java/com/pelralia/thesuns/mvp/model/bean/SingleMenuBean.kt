/*
 * Nests a list of menu entries and a list of categories under one data field; each entry may also
 * carry its own category list.
 */
package com.pelralia.thesuns.mvp.model.bean

data class SingleMenuBean(
    val data: DataBean
) {
    data class DataBean(
        val list: List<ListBean>,
        val categoryList: List<CategoryBean>
    )

    /**
     * Only isShow and isCheck are var; they default to false when built through the constructor.
     * keyWord, point, eatingQuality and category may be null.
     */
    data class ListBean(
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
        val id: String,
        val category: ArrayList<CategoryBean>?,
        var isShow:Boolean = false,
        var isCheck:Boolean = false
    )

    /**
     * Here inner and show are Int, while ListBean's inner is Boolean.
     */
    data class CategoryBean(
        val categoryId: String,
        val name: String,
        val activeIcon: String,
        val unactiveIcon: String,
        val inner: Int,
        val show: Int,
        val id: String
    )
}
