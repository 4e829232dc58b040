package com.pelralia.thesuns.mvp.model.bean

/**
 * 用来存放 查询到的属性，包括属性名，属性类型，属性值
 */
data class QueryInfoBean(val propertyName: String,
                         val type: Int,
                         var value: String
)
