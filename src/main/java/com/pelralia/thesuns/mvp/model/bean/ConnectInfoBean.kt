/*
 * Wraps one data object holding an id and a list of flow items, each with an image filename and an
 * optional description.
 */
package com.pelralia.thesuns.mvp.model.bean

/**
 * 联接信息类
 */
data class ConnectInfoBean(

        val data: DataBean

) {
    data class DataBean(

            val id: String,
            val flowList: List<FlowListBean>

    ){
        data class FlowListBean(

                val description: String?,
                val imageFilename: String

        )
    }
}
