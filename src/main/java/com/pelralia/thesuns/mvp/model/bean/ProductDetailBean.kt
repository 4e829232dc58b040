/*
 * Holds one product's details, nested under a single data field as a DataBean.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ProductDetailBean(
    val data: DataBean
) {
    /**
     * networkWay and version are Ints, and every other field is a String.
     */
    data class DataBean(
        val productModel: String,
        val productTypeId: String,
        val enterpriseKey: String,
        val productAlias: String,
        val dtuType: String,
        val networkWay: Int,
        val version: Int,
        val brand: String
    )
}
