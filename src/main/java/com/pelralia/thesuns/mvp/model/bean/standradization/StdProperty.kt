package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * 属性
 */
data class StdProperty(
	val subProperties: MutableList<StdProperty>?,
	val productId: Int,
	val editable: Boolean,
	val propertyType: Int,
	val propertyName: String,
	val cmdId: Int,
	val byteLen: Int,
	val identify: String,
	val type: Int,
	val bounds: String?,
	val multiple: Float?,
	val unit: String?,
	val rw: Int?,
	val description: String?,
	val step: String?,
	val dataProcess:Int?,
	val charcodec:String?,
	val cmdIdString:String?,
	val id: Int,

)
