/*
 * Maps one row of the OrmLite table messageDb: each field with a DatabaseField annotation is a
 * column, and isOpen and isCheck live only in memory. The companion holds three integer type
 * constants.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "messageDb")
class MessageDB : Serializable {

    companion object {
        val TYPE_NORMAL = 1
        val TYPE_MENU = 2
        val TYPE_ALARM = 3
    }

    /**
     * generatedId makes the database assign the id on insert, so the 0 default stays until the row
     * is created.
     */
    @DatabaseField(columnName = "id", dataType = DataType.INTEGER, unique = true, generatedId = true)
    var id = 0
    @DatabaseField(columnName = "createTime", dataType = DataType.LONG, canBeNull = false)
    var createTime: Long = 0
    @DatabaseField(columnName = "msgType", dataType = DataType.INTEGER, unique = false)
    var msgType = 0
    /**
     * Stored as an integer column rather than a boolean.
     */
    @DatabaseField(columnName = "isRead", dataType = DataType.INTEGER, canBeNull = false)
    var isRead = 0
    @DatabaseField(columnName = "content", dataType = DataType.STRING, canBeNull = false)
    var content = ""
    /**
     * The column allows null, but the Kotlin default is an empty string.
     */
    @DatabaseField(columnName = "url", dataType = DataType.STRING, canBeNull = true)
    var url = ""
    @DatabaseField(columnName = "time", dataType = DataType.STRING, canBeNull = true)
    var time = ""
    @DatabaseField(columnName = "title", dataType = DataType.STRING, canBeNull = true)
    var title = ""
    @DatabaseField(columnName = "deviceModel", dataType = DataType.STRING, canBeNull = true)
    var deviceModel = ""
    @DatabaseField(columnName = "brand", dataType = DataType.STRING, canBeNull = true)
    var brand = ""
    /**
     * Like createTime and content, userName is declared non-null in the table.
     */
    @DatabaseField(columnName = "userName", dataType = DataType.STRING, canBeNull = false)
    var userName = ""

    /**
     * With no DatabaseField annotation, OrmLite neither stores nor loads isOpen and isCheck.
     */
    var isOpen = false
    var isCheck = false
}
