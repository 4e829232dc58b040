/*
 * Holds a list of menu types, each linked to one CategoryBean and carrying an orderNumber.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable

/**
 * Only the two nested classes implement Serializable; this outer wrapper and its list do not, so
 * Java serialization works on single entries only.
 */
data class SingleMenuTypeBean(val data: List<DataBean>){
    data class DataBean(val id: String,
                        val name: String,
                        val imageFilename: String,
                        val category: CategoryBean,
                        val orderNumber: Int) : Serializable

    data class CategoryBean(val id: String,
                            val name: String,
                            val activeIconFilename: String,
                            val unactiveIconFilename: String,
                            val innerType: Int,
                            val inner: Int) : Serializable
}
