/*
 * Wraps a Gson-parsed list under the key datas whose entries mirror the menu option entry fields,
 * without being Serializable.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class MenuInfoPicBean(
        @SerializedName("datas")
        val datas: List<Datas>) {

        /**
         * icon and iconColor have no SerializedName, so their JSON keys must match the property
         * names exactly.
         */
        data class Datas(
                @SerializedName("classify")
                val classify: Int,
                @SerializedName("id")
                val id: String,
                @SerializedName("imageName")
                val imageName: String,     //素材
                @SerializedName("name")
                val name: String,
                @SerializedName("type")
                val type: Int,
                val icon: String,
                val iconColor: String)

}
