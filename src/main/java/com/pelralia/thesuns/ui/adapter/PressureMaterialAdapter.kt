package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Binds food items into rows that show each food's name and usage text. Rows for null items are
 * left untouched.
 */
class PressureMaterialAdapter(context: Context, list: MutableList<SingleMenuDetailBean.FoodsBean>) : SuperAdapter<SingleMenuDetailBean.FoodsBean>(context,list,R.layout.item_material_pressure_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: SingleMenuDetailBean.FoodsBean?) {
        holder?.run {
            if (data != null){


                setText(R.id.materialTv,data.foodsName)
                setText(R.id.useTv,data.usage)

            }

        }

    }
}
