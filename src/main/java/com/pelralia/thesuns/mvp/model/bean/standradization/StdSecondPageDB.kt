/*
 * Maps one row of the StdSecondPageDb table through ORMLite annotations, keeping the plain values
 * as their own columns and storing each nested object or list as a JSON string.
 * ToStdSecondDetailBean turns a row into a StdSecondDetailBean by parsing those strings with Gson,
 * so whatever writes a row must put JSON of the matching wrapper shapes in them.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "StdSecondPageDb")
class StdSecondPageDB {

    /**
     * ORMLite fills id when the row is created, so the default 0 marks an object not yet stored.
     */
    @DatabaseField(columnName = "id", generatedId = true, unique = true, dataType = DataType.INTEGER)
    var id:Int = 0
    @DatabaseField(columnName = "productId", canBeNull = false, dataType = DataType.INTEGER)
    var productId:Int = 0
    @DatabaseField(columnName = "templateTypeId", canBeNull = false, dataType = DataType.INTEGER)
    var templateTypeId:Int = 0
    /**
     * canBeNull = false plus a 0 default means these ints are never null here, unlike the bean's
     * nullable fields.
     */
    @DatabaseField(columnName = "type", canBeNull = false, dataType = DataType.INTEGER)
    var type:Int = 0
    @DatabaseField(columnName = "nvgName", canBeNull = false, dataType = DataType.STRING)
    var nvgName:String = ""
    @DatabaseField(columnName = "inner", canBeNull = false, dataType = DataType.BOOLEAN)
    var inner:Boolean = false
    @DatabaseField(columnName = "modelType", canBeNull = false, dataType = DataType.INTEGER)
    var modelType:Int = 0
    @DatabaseField(columnName = "actionBtnName", canBeNull = false, dataType = DataType.STRING)
    var actionBtnName:String = ""
    @DatabaseField(columnName = "hint", canBeNull = false, dataType = DataType.STRING)
    var hint:String = ""
    @DatabaseField(columnName = "hinting", canBeNull = false, dataType = DataType.STRING)
    var hinting:String = ""
    @DatabaseField(columnName = "potNumber", canBeNull = false, dataType = DataType.INTEGER)
    var potNumber:Int = 0
    /**
     * Holds JSON in the StdPotInfoList wrapper shape, which the converter parses and then unwraps
     * through its list field.
     */
    @DatabaseField(columnName = "potInfos", canBeNull = false, dataType = DataType.STRING)
    var potInfos:String = ""
    @DatabaseField(columnName = "imageLeft", canBeNull = false, dataType = DataType.STRING)
    var imageLeft:String = ""
    @DatabaseField(columnName = "nameLeft", canBeNull = false, dataType = DataType.STRING)
    var nameLeft:String = ""
    @DatabaseField(columnName = "nameRight", canBeNull = false, dataType = DataType.STRING)
    var nameRight:String = ""
    @DatabaseField(columnName = "imageRight", canBeNull = false, dataType = DataType.STRING)
    var imageRight:String = ""
    @DatabaseField(columnName = "productImage", canBeNull = false, dataType = DataType.STRING)
    var productImage:String = ""
    @DatabaseField(columnName = "oneImageWorkingRight", canBeNull = false, dataType = DataType.STRING)
    var oneImageWorkingRight:String = ""
    @DatabaseField(columnName = "twoImageWorkingRight", canBeNull = false, dataType = DataType.STRING)
    var twoImageWorkingRight:String = ""
    /**
     * Holds the JSON of one StdWorkModelBtnCfg object, which the bean receives as workModeBtnCfg.
     */
    @DatabaseField(columnName = "workModelBtnCfg", canBeNull = false, dataType = DataType.STRING)
    var workModelBtnCfg:String = ""
    @DatabaseField(columnName = "customerConfig", canBeNull = false, dataType = DataType.STRING)
    var customerConfig:String = ""
    /**
     * Holds the JSON of a single StdTimeConfig object, decoded directly rather than through a list
     * wrapper.
     */
    @DatabaseField(columnName = "timeConfig", canBeNull = false, dataType = DataType.STRING)
    var timeConfig:String = ""
    /**
     * oneCustomer and twoCustomer each hold JSON in the StdCustomerList wrapper shape.
     */
    @DatabaseField(columnName = "oneCustomer", canBeNull = false, dataType = DataType.STRING)
    var oneCustomer:String = ""
    @DatabaseField(columnName = "twoCustomer", canBeNull = false, dataType = DataType.STRING)
    var twoCustomer:String = ""
    //数据库二级页面唯一关联的id
    @DatabaseField(columnName = "secondImageId", canBeNull = false, dataType = DataType.STRING, unique = true)
    var secondImageId:String = ""
}
