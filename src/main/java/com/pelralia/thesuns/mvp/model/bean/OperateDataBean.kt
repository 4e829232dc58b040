package com.pelralia.thesuns.mvp.model.bean

import androidx.annotation.DrawableRes

/**
 * A group of operation buttons of the air-fan screens: a title with its picture, and the buttons.
 */
data class OperateDataBean(
        @DrawableRes var topImage: Int,
        var topTitle: String,
        var dataList: ArrayList<OperateData>
) {
    /** One button: checked or not, its pictures for both states, its label and its id. */
    data class OperateData(
            var isCheck: Boolean,
            @DrawableRes var selectPic: Int,
            @DrawableRes var unSelectPic: Int,
            var info: String,
            var id: Int
    )
}
