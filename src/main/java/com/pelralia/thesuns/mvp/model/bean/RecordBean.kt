/*
 * Describes a response made of a success flag and a list of records. Each record wraps a menu
 * entry, which in turn holds its parent menu and an optional flavor. Because these are data
 * classes, they get generated equality, copy and toString.
 */
package com.pelralia.thesuns.mvp.model.bean

data class RecordBean(
        val success: Boolean,
        val datas: List<DatasBean>
) {

    data class DatasBean(
            val id: String,
            val menu: MenuBean,
            val timestamp: Long,
            var isOpen : Boolean = false
    ) {

        data class MenuBean(
                var id: String,
                var menuId: String,
                var people: String,   //烹饪 人数
                var minute: Int,      //烹饪时长
                val hour: Int,        //烹饪时长
                val parentMenu: ParentBean,
                val flavorV2: FlavorBean?,
                val updateTimestamp: Long,
                val timestamp: Long
        ) {

            data class ParentBean(
                    var id: String,
                    var menuId: String,
                    var name: String,
                    var appImageName: String?, //图片名
                    val fastFood: Boolean,
                    val status: Boolean,
                    val content: String?,
                    val foodValue: String?
            )
        }
    }

}
