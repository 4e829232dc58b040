/*
 * Immutable record: numeric type, name, detail text and an Int picture.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ListTypeBean(val type:Int,val typeName:String,val typeDetail:String,val typePic:Int)
