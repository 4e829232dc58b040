/*
 * Shows one device type name per row, using the row layout the caller passes as layoutId.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.DeviceListBean

import java.util.ArrayList

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AddDeviceListAdapter(context: Context, data: ArrayList<DeviceListBean.DeviceType>, layoutId: Int) :
    SuperAdapter<DeviceListBean.DeviceType>(context, data, layoutId) {
    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: DeviceListBean.DeviceType?
    ) {
        if (holder != null) {
            // A null item binds an empty string, so a reused row never keeps the previous name.
            holder.setText(R.id.deviceTypeTv, item?.name ?: "")
        }
    }
}
