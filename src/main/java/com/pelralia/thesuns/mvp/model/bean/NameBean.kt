package com.pelralia.thesuns.mvp.model.bean

/**
 * Answer of `lexy/api/app/menu/menuNames`: the recipe names matching a search; each links to its
 * recipe detail ([DatasBean.id]) and the parent menu ([DatasBean.parentId]).
 */
data class NameBean(val datas: List<DatasBean>) {

    data class DatasBean(val id: String,
                         val name: String,
                         val parentId: String)
}
