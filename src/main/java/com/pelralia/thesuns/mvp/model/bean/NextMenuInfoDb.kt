package com.pelralia.thesuns.mvp.model.bean

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Cache of a next-menu answer (the JSON of NextMenuInfoBean), one row per info id.
 */
@DatabaseTable(tableName = "NextMenuInfoDb")
class NextMenuInfoDb {

    @DatabaseField(columnName = "id", generatedId = true, unique = true, dataType = DataType.INTEGER)
    var id: Int = 0

    @DatabaseField(columnName = "infoId", dataType = DataType.STRING, canBeNull = true)
    var infoId: String = ""

    @DatabaseField(columnName = "nextMenuInfo", dataType = DataType.STRING, canBeNull = true)
    var nextMenuInfo: String = ""
}
