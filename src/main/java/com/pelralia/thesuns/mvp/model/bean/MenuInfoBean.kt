/*
 * Holds Gson-parsed menu option groups: cuisine, category, style and flavor lists, all sharing one
 * entry shape.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MenuInfoBean(
        @SerializedName("cuisine")
        val cuisine: List<Datas>,
        @SerializedName("category")
        val category: List<Datas>,
        @SerializedName("style")
        val style: List<Datas>,
        @SerializedName("flavor")
        val flavor: List<Datas>) {

        /**
         * Serializable so entries can travel through Java serialization; icon and iconColor carry
         * no annotation, so Gson matches their JSON keys by property name.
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
                val iconColor: String) : Serializable

}
