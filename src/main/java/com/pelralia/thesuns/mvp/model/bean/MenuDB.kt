/*
 * ORMLite row of the menuDb table; fields are mutable with defaults so rows can be built empty,
 * then filled.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "menuDb")
class MenuDB{
    /**
     * The database assigns id on insert; the default 0 leaves it unset.
     */
    @DatabaseField(columnName = "id",generatedId = true,unique = true,dataType = DataType.INTEGER)
    var id:Int=0
    @DatabaseField(columnName = "classify",canBeNull = false,dataType = DataType.INTEGER)
    var classify:Int=0
    @DatabaseField(columnName = "type",canBeNull = false,dataType = DataType.INTEGER)
    var type:Int=0
    /**
     * Unique column, so a second row with the same menuId is rejected.
     */
    @DatabaseField(columnName ="menuId",canBeNull = false,unique = true,dataType = DataType.STRING)
    var menuId:String=""
    @DatabaseField(columnName ="name",canBeNull = false,dataType = DataType.STRING)
    var name:String=""
}
