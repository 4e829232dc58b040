/*
 * Groups help content by device type and model, each with an optional usage-guide title and
 * address and an optional list of short video courses.
 */
package com.pelralia.thesuns.mvp.model.bean

/**
 *
 * @FileName:   com.pelralia.thesuns.mvp.model.bean.DeviceHelpBean
 *
 */
data class DeviceHelpBean(
    val datas: List<DataBean>
) {
    /**
     * The guide fields and the video list are nullable, so callers must handle a model that has
     * neither.
     */
    data class DataBean(
        val type: String,             //设备类型
        val model: String,            //设备型号
        val useTitle:String?,         //使用指南标题
        val useUrl:String?,           //使用指南网址
        val videoCourses: List<VideoBean>?//微课列表
    ) {
        data class VideoBean(
            val title: String,        //微课标题
            val videoName: String     //微课视频名字
        )
    }
}
