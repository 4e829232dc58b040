/*
 * Gson-mapped menu record; each field binds to the JSON key matching its name.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class Menu (

	@SerializedName("menuId")
	val menuId : String,
	@SerializedName("menuName")
	val menuName : String,
	@SerializedName("id")
	val id : String
)
