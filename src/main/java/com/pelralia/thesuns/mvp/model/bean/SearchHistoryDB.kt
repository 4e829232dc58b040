/*
 * Maps one saved search entry to the ORMLite table historyDb, with one row per instance and each
 * property bound to a named column.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "historyDb")
class SearchHistoryDB {

    /**
     * ORMLite generates this id when the row is inserted, so the default of 0 is replaced at that
     * point.
     */
    @DatabaseField(columnName = "id", generatedId = true, unique = true, dataType = DataType.INTEGER)
    var id = 0

    @DatabaseField(columnName = "userName", canBeNull = false, dataType = DataType.STRING)
    var userName: String = ""

    @DatabaseField(columnName = "content", canBeNull = false, dataType = DataType.STRING)
    var content: String = ""

    @DatabaseField(columnName = "createTime", canBeNull = false, dataType = DataType.LONG)
    var createTime: Long = 0

    @DatabaseField(columnName = "deviceMac", canBeNull = false, dataType = DataType.STRING)
    var deviceMac: String = ""

}
