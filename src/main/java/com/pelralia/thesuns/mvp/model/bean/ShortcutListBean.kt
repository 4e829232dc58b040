/*
 * Wraps a mutable list of Menu, read by Gson from the JSON key menuList.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class ShortcutListBean(
    @SerializedName("menuList") val menuList: MutableList<Menu>
)
