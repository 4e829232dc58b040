package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.AddDeviceBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/** The device categories of the add-device screen, one name a row; the checked one is shown selected. */
class DeviceTypeAdapter(context: Context, list: MutableList<AddDeviceBean.DataBean>) :
    SuperAdapter<AddDeviceBean.DataBean>(context, list, R.layout.item_device_type_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: AddDeviceBean.DataBean?) {
        if (holder == null || item == null) return
        holder.setText(R.id.typeNameTv, item.tagName)
        holder.itemView.isSelected = item.check
    }
}
