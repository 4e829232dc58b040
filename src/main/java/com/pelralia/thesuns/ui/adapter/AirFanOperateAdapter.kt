/*
 * Binds operation buttons, each an image with a label, drawn according to the item's isCheck flag.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean

import common.view.ext.decodeImage

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AirFanOperateAdapter(context: Context, list: MutableList<DeviceInfoBean.FunctionBean>, layoutId: Int) :
    SuperAdapter<DeviceInfoBean.FunctionBean>(context, list, layoutId) {
    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: DeviceInfoBean.FunctionBean?
    ) {
        if (holder != null && item != null) {
            val operateIV = holder.findViewById(R.id.operateIV) as ImageView
            // The same isCheck flag picks activeImage or inactiveImage and also sets the label's
            // selected state, keeping the two in step.
            operateIV.setImageBitmap(decodeImage(if (item.isCheck) item.activeImage else item.inactiveImage))
            val operateTv = holder.findViewById(R.id.operateTv) as TextView
            operateTv.isSelected = item.isCheck
            operateTv.text = item.name
        }
    }
}
