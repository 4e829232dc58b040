/*
 * Binds dish ingredient rows, treating each item as a food bean of the single menu detail; the
 * adapter is built with no context, no data and layout 0.
 */
package com.pelralia.thesuns.ui.adapter

import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class SingleDishMaterialAdapter protected constructor() : SuperAdapter<Any>(null, null, 0) {


    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, t: Any?) {
        val dataInfoBean = t as SingleMenuDetailBean.FoodsBean?

    }

}
