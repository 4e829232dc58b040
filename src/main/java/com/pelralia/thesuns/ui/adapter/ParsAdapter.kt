package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean

import app.view.util.ViewUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Binds recipe parts into rows that show each part's name and number. The divider above the row is
 * hidden for the first position. Because the divider is set inside the null check, a null item
 * leaves it as before.
 */
class ParsAdapter(context: Context, data: MutableList<SingleMenuDetailBean.ParsBean>) : SuperAdapter<SingleMenuDetailBean.ParsBean>(context, data, R.layout.item_dish_material_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: SingleMenuDetailBean.ParsBean?) {
        holder?.run {
            data?.run {
                ViewUtils.setVisible(findViewById(R.id.lineView), position != 0)

                setText(R.id.materialNameTv,data.partName)
                setText(R.id.materialNumTv,data.partNumber)
            }
        }

    }
}
