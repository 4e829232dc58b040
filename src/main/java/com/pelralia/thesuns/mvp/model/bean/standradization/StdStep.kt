package com.pelralia.thesuns.mvp.model.bean.standradization

/**
 * 标准化烹饪流程的步骤数据
 */

data class StdStep(
    val step: Int,
    val clickType: Int,
    val describe: String,
    val beforeDescribe: String,
    val runningDescribe: String,
    val stopDescribe: String,
    val stepAudio: String,
    val stepImage: String,
    val motorStatus: Int,
    val rotation: Int,
    val temp: Int,
    val weight: Boolean,
    val cookingMinute: Int,
    val cookingSecond: Int,
    val nextOperate: Int
)
