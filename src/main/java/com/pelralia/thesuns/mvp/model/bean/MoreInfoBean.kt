package com.pelralia.thesuns.mvp.model.bean

/**
 * Wraps a product id, a list of buttons and groups of air entries; AirBean reuses BtnBean for its
 * nested list.
 */
data class MoreInfoBean(val data: DataBean) {
    data class DataBean(
        val productId: String,
        val btnList: List<BtnBean>,
        val airMore: List<AirBean>
    )

    /**
     * linkUrl and secondImageId are nullable, so callers must handle null.
     */
    data class BtnBean(
        val btnType: Int,
        val type: Int,
        val name: String,
        val desc: String,
        val linkUrl: String?,
        val secondImageId: String?
    )

    data class AirBean(
        val name: String?,
        val description: String?,
        val moreList: List<BtnBean>?
    )
}
