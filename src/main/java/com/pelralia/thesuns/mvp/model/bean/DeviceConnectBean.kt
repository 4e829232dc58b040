package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable

/**
 * Implements Serializable so it can be passed whole between screens or saved; every property type
 * must stay serializable, and materials may be null rather than empty. Fields from bleName onward
 * have defaults, so callers may omit them.
 */
data class DeviceConnectBean(
        var sn:String,                      //sn
        var mac: String,                    //mac
        var type: String,                   //解析类型
        var materialNumber: String,         //料号
        var province: String,               //省
        var city: String,                   //市
        var district: String,               //区
        var longtitude: String,             //经度
        var latitude: String,               //纬度
        var name: String,                   //设备名称
        var connectType: Int,               //设备联网方式：1,热点联网 2,零秒联网 3二维码扫描添加,   5一秒雷达搜索
        var deviceType: String,             //设备类型
        var productId: String,              //产品id
        var networkWay: Int,                //设备配网方式  1蓝牙 2热点
        var bleName:String,
        var code: Int=0,                    //输入标准（0免入标准，1二次加热，2中温恒温）
        var standard:Boolean=false,
        var mode: String="",
        var brand: Int=0,                   //品牌
        var materials:List<String>?=null,   //维度列表
        var addType:Int=0,                   //0自动添加　１手动添加
        var isBlu:Boolean=false,             //通过蓝牙设备发现

): Serializable
