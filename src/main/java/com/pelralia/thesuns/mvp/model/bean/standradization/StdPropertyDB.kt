/*
 * Maps one stored property row to the ORMLite table StdPropertyDb, one column per field. Values
 * that may be null in StdProperty are non-null here with defaults of 0, 0f, false or an empty
 * string. The nested sub-properties are kept as one string column, which ToStdProperty reads back
 * as JSON. The table has two unique integer keys: the generated id and propertyId.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "StdPropertyDb")
class StdPropertyDB {
	@DatabaseField(columnName = "productId", dataType = DataType.INTEGER)
	var productId: Int = 0

	@DatabaseField(columnName = "editable", dataType = DataType.BOOLEAN)
	var editable: Boolean = false

	@DatabaseField(columnName = "propertyType", dataType = DataType.INTEGER)
	var propertyType: Int = 0

	@DatabaseField(columnName = "propertyName", dataType = DataType.STRING)
	var propertyName: String = ""

	@DatabaseField(columnName = "cmdId", dataType = DataType.INTEGER)
	var cmdId: Int = 0

	@DatabaseField(columnName = "byteLen", dataType = DataType.INTEGER)
	var byteLen: Int = 0

	@DatabaseField(columnName = "identify", dataType = DataType.STRING)
	var identify: String = ""

	@DatabaseField(columnName = "type", dataType = DataType.INTEGER)
	var type: Int = 0

	@DatabaseField(columnName = "bounds", dataType = DataType.STRING)
	var bounds: String = ""

	@DatabaseField(columnName = "multiple", dataType = DataType.FLOAT)
	var multiple: Float = 0f

	@DatabaseField(columnName = "unit", dataType = DataType.STRING)
	var unit: String = ""

	@DatabaseField(columnName = "rw", dataType = DataType.INTEGER)
	var rw: Int = 0

	@DatabaseField(columnName = "description", dataType = DataType.STRING)
	var description: String = ""

	@DatabaseField(columnName = "step", dataType = DataType.STRING)
	var step: String = ""

	@DatabaseField(columnName = "dataProcess", dataType = DataType.INTEGER)
	var dataProcess:Int=0

	@DatabaseField(columnName = "charcodec", dataType = DataType.STRING)
	var charcodec:String=""

	@DatabaseField(columnName = "cmdIdString", dataType = DataType.STRING)
	var cmdIdString:String=""

	/**
	 * ToStdProperty parses this text with Gson as a StdPropertyList, and that object's list
	 * becomes StdProperty.subProperties.
	 */
	@DatabaseField(columnName = "subProperties", dataType = DataType.STRING)
	var subProperties: String = ""

	/**
	 * The database assigns this value on insert because generatedId is true; ToStdProperty does
	 * not copy it and passes 0 instead.
	 */
	@DatabaseField(columnName = "id", dataType = DataType.INTEGER, unique = true, generatedId = true)
	var id: Int = 0

	/**
	 * Set this before inserting, since the database does not generate it; a second row with the
	 * same propertyId breaks the unique constraint.
	 */
	@DatabaseField(columnName = "propertyId", dataType = DataType.INTEGER, canBeNull = false, unique = true)
	var propertyId: Int = 0
}
