/*
 * ORMLite maps FoodDb to the foodDb table, with one row per record holding a user name, a menu id
 * and name, and foods as text.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "foodDb")
class FoodDb {
    /**
     * The database generates this value on insert, so it stays 0 until the row is saved.
     */
    @DatabaseField(columnName = "id", unique = true, dataType = DataType.INTEGER, generatedId = true)
    var id: Int = 0

    /**
     * None of these columns accept null, and the empty-string defaults give each field a value
     * before it is set.
     */
    @DatabaseField(columnName = "userName", canBeNull = false, dataType = DataType.STRING)
    var userName: String = ""

    @DatabaseField(columnName = "menuId", canBeNull = false, dataType = DataType.STRING)
    var menuId: String = ""

    @DatabaseField(columnName = "menuName", canBeNull = false, dataType = DataType.STRING)
    var menuName: String = ""

    /**
     * Foods are kept in one string column, so any list has to be turned into text first.
     */
    @DatabaseField(columnName = "foods", canBeNull = false, dataType = DataType.STRING)
    var foods: String = ""
}
