/*
 * Holds menu summaries that Gson reads through plain property names.
 */
package com.pelralia.thesuns.mvp.model.bean

data class MenuListBean(val datas: List<DatasBean>) {

    data class DatasBean(val id: String, val menuId: String, val name: String, val flavor: String,
                         val people: String, val minute: Int, val imageName: String,
                         var updateTimestamp: Int, var fastFood : Boolean = false) {

        /**
         * Declared in the body, so it stays outside equals, hashCode and copy.
         */
        var isCheck: Boolean = false
    }
}
