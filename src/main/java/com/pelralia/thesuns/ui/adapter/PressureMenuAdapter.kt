package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean

import app.view.util.ViewUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Binds device functions into rows that show a decoded icon, the function name, and a divider
 * above every row except the first. Each function's activeImage is a string turned into a bitmap
 * by ViewUtils.stringToBitmap.
 */
class PressureMenuAdapter(context: Context, list: MutableList<DeviceInfoBean.FunctionBean>) : SuperAdapter<DeviceInfoBean.FunctionBean>(context, list, R.layout.item_pressure_operate_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: DeviceInfoBean.FunctionBean?) {
        holder?.run {
            data?.let {

                val infoIv =  findViewById<ImageView>(R.id.infoIv)
                infoIv.setImageBitmap(ViewUtils.stringToBitmap(data.activeImage))
                setText(R.id.nameTv,data.name)
                ViewUtils.setVisible(findViewById(R.id.lineView), position!=0)
            }

        }
    }

}
