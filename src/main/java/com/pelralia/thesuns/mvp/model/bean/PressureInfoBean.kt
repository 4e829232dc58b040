package com.pelralia.thesuns.mvp.model.bean

/**
 * 压力版锅类型的info实体类
 */
data class PressureInfoBean(var id :Int,
                            var name:Int,
                            var infoPic:Int,
                            var stepInfo:Int,
                            var attentionInfo:Int,
                            var btnPic:Int,
                            val btnString:Int,
                            var isTime :Boolean = false)
