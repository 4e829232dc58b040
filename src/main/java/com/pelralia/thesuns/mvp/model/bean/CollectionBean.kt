/*
 * Models a collection response: a success flag plus entries, each wrapping one menu, its parent
 * menu and an open flag.
 */
package com.pelralia.thesuns.mvp.model.bean

data class CollectionBean(
        val success: Boolean,
        val datas: List<DatasBean>
) {
    /**
     * isOpen defaults to false and is the only var here; as a constructor property, changing it
     * also changes this entry's equals and hashCode.
     */
    data class DatasBean(
            val menu: MenuBean,
            var isOpen: Boolean = false
    ) {
        data class MenuBean(
                val id: String,
                val key: String,
                val imageName: String,
                val flavorV2: FlavorBean?,
                val people: String,
                val minute: Int,
                val hour: Int,
                val parentMenu: ParentBen
        ) {
            data class ParentBen(
                    val id: String,
                    val menuId: String,
                    val name: String,
                    val appImageName: String?,
                    val fastFood: Boolean,
                    val status: Boolean,
                    val content: String?,
                    val foodValue: String?
            )
        }
    }
}
