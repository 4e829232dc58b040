/*
 * Describes one menu entry by its ids, name and category list; appImageName, content and foodValue
 * may be null.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ParentMenuBean(
        val id: String,
        val menuId: String,
        val name: String,
        val appImageName: String?,
        val categoryV2: List<String>,
        val fastFood: Boolean,
        val content: String?,
        val foodValue: String?
)
