/*
 * Nested data classes model a response: success, code and update flags wrapping one record that
 * holds its parent menu entry.
 */
package com.pelralia.thesuns.mvp.model.bean

data  class CookDetailBean(

    var success: Boolean,
    var data: DatasBean,
    var code: Int,
    var update: Boolean  )

{
    /**
     * Only updateTimestamp can change after construction here.
     */
    data class DatasBean(
        val id: String,
        val key: String,
        var updateTimestamp: Long,
        val parentMenu: ParentBean
        
    ) {
        data class ParentBean(
            val id: String,
            val menuId: String,
            val fastFood: Boolean
        )
    }
}
