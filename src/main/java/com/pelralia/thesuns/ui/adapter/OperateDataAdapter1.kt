/*
 * Binds operation entries into the same row layout used by OperateDataAdapter. The icon here comes
 * from the drawable resource ids selectPic or unSelectPic instead of loaded images. isCheck
 * chooses the icon and also sets the label's selected state, and the label shows the entry's info
 * text.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.OperateDataBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class OperateDataAdapter1(context: Context, list: MutableList<OperateDataBean.OperateData>) : SuperAdapter<OperateDataBean.OperateData>(context, list, R.layout.item_air_fan_operate_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: OperateDataBean.OperateData?) {
        holder?.run {
            if (data!= null){
                val operateIV = findViewById<ImageView>(R.id.operateIV)
                setImageResource(R.id.operateIV,if (data.isCheck) data.selectPic else data.unSelectPic)

                val operateTv = findViewById<TextView>(R.id.operateTv)
                operateTv.isSelected = data.isCheck
                operateTv.text = data.info

            }

        }
    }
}
