/*
 * Holds a device's description: an id, product and template ids, inner and outer image filenames,
 * and two lists of function entries. Only FunctionBean and ImageListBean are Serializable;
 * DeviceInfoBean and DataBean are not.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable

data class DeviceInfoBean(
        val data: DataBean
) {
    data class DataBean(
            val id: String,
            val productId: Int,
            val templateTypeId: Int,
            val innerImageFilename: String,
            val outerImageFilename: String,
            val funcAreaAList: List<FunctionBean>,
            val funcAreaBList: List<FunctionBean>
    )

    /**
     * The vars with defaults (empty strings, false, 0) may be left out when constructing, while
     * every nullable field has no default and must still be passed, even as null.
     */
    data class FunctionBean(
            var activeImage: String,
            var inactiveImage: String,

            //默认为空
            var propertyName: String = "",

            //默认为false
            var isOperate: Boolean = false,
            val type: Int,
            var name: String,
            val desc: String,
            var propertyId: Int?,
            var code: Int,
            var btnType: Int,
            val secondImageId: String?,
            val pageType: Int?,
            val menuId: String,
            val linkUrl: String?,

            //默认为空
            var value: String = "",

            //默认为false
            var isCheck: Boolean = false,
            var propertyType: Int,
            val imageList: List<ImageListBean>?,

            //默认为0
            var textColor: Int = 0)
        : Serializable

    /**
     * Serializable because FunctionBean holds a list of these, and serializing a FunctionBean with
     * entries in that list would otherwise fail.
     */
    data class ImageListBean(
            val code: Int,
            val name: String,
            val activeImage: String,
            val inactiveImage: String)
        : Serializable
}
