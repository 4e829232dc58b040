/*
 * Maps one row of the OrmLite table DeployInfoDb, keyed by a generated id, with productId unique
 * across rows.
 */
package com.pelralia.thesuns.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "DeployInfoDb")
class DeployInfoDb {

    /**
     * OrmLite assigns this generated id when the row is created; 0 is only the default before
     * that.
     */
    @DatabaseField(columnName = "id", generatedId = true, unique = true, dataType = DataType.INTEGER)

    var id:Int = 0

    /**
     * Because of the unique constraint, inserting a second row with the same productId fails.
     */
    @DatabaseField(columnName = "productId", dataType = DataType.INTEGER, canBeNull = false, unique = true)
    var productId:Int = 0

    @DatabaseField(columnName = "version", dataType = DataType.INTEGER, canBeNull = false)
    var version:Int = 0

    @DatabaseField(columnName = "menuInfo", dataType = DataType.STRING, canBeNull = true)
    var menuInfo:String = ""

    @DatabaseField(columnName = "infoId", dataType = DataType.STRING, canBeNull = true)
    var infoId:String = ""

    @DatabaseField(columnName = "nextMenuInfo", dataType = DataType.STRING, canBeNull = true)
    var nextMenuInfo:String = ""

    /**
     * New instances default to true, and the column rejects null.
     */
    @DatabaseField(columnName = "update", dataType = DataType.BOOLEAN, canBeNull = false)
    var update:Boolean = true
}
