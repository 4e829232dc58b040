/*
 * Holds a response with an integer code and a list of tag groups. Each group nests product types,
 * and each type lists its products.
 */
package com.pelralia.thesuns.mvp.model.bean

data class AddDeviceBean(
    val code: Int,
    val data: List<DataBean>
) {
    /**
     * check and productList are var, so a group's selection state and its product list can change
     * after construction.
     */
    data class DataBean(
        var check: Boolean,
        val tagId: Int,
        val tagName: String,
        val types: ArrayList<TypeBean>,
        var productList: ArrayList<ProductBean>
    )

    data class TypeBean(
        val productTypeName: String,
        val products: List<ProductBean>,
        val tagId: Int
    )

    /**
     * image is nullable and holds the component's icon; showType is 0 when not passed.
     */
    data class ProductBean(
        val image: String?, //对应组件的图标
        val model: String,
        val brand: Int,
        val id: String,
        val type: String,
        var materials: List<String>?,
        var productAlias: String,
        var networkWay: Int,
        var showType: Int = 0,
        var productTypeName: String
    )
}
