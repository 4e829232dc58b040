/*
 * Turns a stored StdPropertyDB row into a StdProperty by parsing the sub-property JSON column with
 * Gson; every other column is copied, except id, which is set to 0.
 */
@file:JvmName("StdPropertyDBKt")

package com.pelralia.thesuns.mvp.model.bean.standradization

import com.google.gson.Gson

fun ToStdProperty(db: StdPropertyDB): StdProperty {
	val propertyList = Gson().fromJson(db.subProperties, StdPropertyList::class.java)
	return StdProperty(
		propertyList.list,
		db.productId,
		db.editable,
		db.propertyType,
		db.propertyName,
		db.cmdId,
		db.byteLen,
		db.identify,
		db.type,
		db.bounds,
		db.multiple,
		db.unit,
		db.rw,
		db.description,
		db.step,
		db.dataProcess, db.charcodec, db.cmdIdString, 0
	)
}
