/*
 * Immutable pair of a menu name and its menu id.
 */
package com.pelralia.thesuns.mvp.model.bean

data class MenuControlBean(val menuName:String,val menuId:String)
