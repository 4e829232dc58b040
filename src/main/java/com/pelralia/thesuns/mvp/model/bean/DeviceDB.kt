/*
 * Stores one device per row of the ORMLite table deviceDb: a generated integer id, a mac, firmware
 * version strings, an online flag and a state code, all non-null.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "deviceDb")
class DeviceDB {

    @DatabaseField(columnName = "id", generatedId = true, unique = true, dataType = DataType.INTEGER)
    var id: Int = 0

    /**
     * Unique, so the database rejects a second row with the same mac.
     */
    @DatabaseField(columnName = "mac", unique = true, canBeNull = false,dataType = DataType.STRING)
    var mac: String = ""

    /**
     * Both versions default to "0.0" until set.
     */
    @DatabaseField(columnName = "deviceMcuVersion", canBeNull = false, dataType = DataType.STRING)
    var deviceMcuVersion: String = "0.0"

    @DatabaseField(columnName = "deviceDtuVersion", canBeNull = false, dataType = DataType.STRING)
    var deviceDtuVersion: String = "0.0"

    @DatabaseField(columnName = "online", canBeNull = false, dataType = DataType.BOOLEAN)
    var online: Boolean = false

    @DatabaseField(columnName = "deviceState", canBeNull = false, dataType = DataType.INTEGER)
    var deviceState: Int = 0
}
