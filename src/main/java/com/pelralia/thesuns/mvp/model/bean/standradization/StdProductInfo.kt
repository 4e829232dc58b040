/*
 * Immutable record of one product's attributes, all non-null and all required by the constructor.
 * createTime, updateTime and lastPublishTime are plain Strings, so no date parsing or ordering
 * happens here.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

data class StdProductInfo(
    val productModel :String ,
    val productTypeId :Int,
    val enterpriseKey :String,
    val productAlias :String,
    val productImg :String,
    val status :Int,
    val publishStatus :Int,
    val voiceBroadcast :Int,
    val dtuType :Int,
    val networkWay :Int,
    val createTime :String,
    val updateTime :String,
    val scriptId:Int,
    val lastPublishTime :String,
    val safeMode :Int,
    val brand :String,
    val menuTagId :Int,
    val menuTemplateId :Int,
    val mark :String,
    val version :Int,
    val id :Int
)
