/*
 * Wraps a mutable java.util.ArrayList of SingleMenuDetailBean.FoodsBean entries.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.util.ArrayList

data class FoodListBean(
    val foods: ArrayList<SingleMenuDetailBean.FoodsBean>
)
