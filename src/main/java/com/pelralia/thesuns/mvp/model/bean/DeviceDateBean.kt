/*
 * Holds one device's details for the app as a plain class, not a data class, so instances compare
 * by reference; only the last three fields have defaults and may be omitted.
 */
package com.pelralia.thesuns.mvp.model.bean

class DeviceDateBean(
        var id:String,
        var mac: String,
        var sn:String,
        var type: String,
        var name: String,
        var isShare: Boolean,
        //App端使用
        var deviceType: String,
        var mcuVersion:String,
        var dtuVersion:String,
        var deviceId:String,
        var deviceImage:String,
        var deviceTypeName:String,
        var productId:String,
        var menuTagId:Int,
        var productTag:Int,
        var deviceTypeModel:String="",
        var menuId:Int=0,
        var isXc51:Boolean=false
)
