/*
 * Fills a LinearLayout with one inflated row per food item; each row shows the food name and the
 * usage amount followed directly by its unit.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean

class SingleNoScrollList @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0):
    LinearLayout(mContext,attrs,defStyleAttr) {
    fun setDataList(list: List<SingleMenuDetailBean.FoodsBean>){
        // Rows are appended after any already present, so a second call adds to the list rather
        // than replacing it; an empty list adds nothing.
        for (bean in list){
            val rootView = LayoutInflater.from(mContext).inflate(R.layout.item_dish_material_layout,null)
            val materialNameTv = rootView.findViewById<TextView>(R.id.materialNameTv)
            val materialNumTv = rootView.findViewById<TextView>(R.id.materialNumTv)
            materialNameTv.text = bean.foodsName
            materialNumTv.text = bean.usage+bean.foodsUnit
            this.addView(rootView)
        }
    }
}
