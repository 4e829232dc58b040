/*
 * Holds category ids alongside a list of menus; each menu carries its flavor, hour and minute,
 * people, parent menu and update timestamp.
 */
package com.pelralia.thesuns.mvp.model.bean

data class MenuListInfoBean(
    val categoryIds: List<String>,
    val menus: List<MenuBean>
) {
    data class MenuBean(
        val id: String,
        val flavorV2: FlavorBean?,
        val key: String,
        val people: String,
        val hour: Int,
        val minute: Int,
        val parentMenu: ParentMenuBean,
        val updateTimestamp: Long
    ) {
        /**
         * Declared in the body rather than the constructor, so equals, hashCode, toString and copy
         * ignore them.
         */
        var isCheck = false
        var isShow = false
    }
}
