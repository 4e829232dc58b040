package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.DeviceBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * The device list (grid) of the home screen: a device's picture, name and state (the state name
 * its product gives, or offline). A tap on the state reports the device's position to the
 * listener set with setOnBrightnessSelectedChangedListener.
 */
class DeviceListAdapter(context: Context, list: List<DeviceBean.ListBean>) :
    SuperAdapter<DeviceBean.ListBean>(context, list, R.layout.item_card_device_layout) {

    private var stateClickListener: ((position: Int) -> Unit)? = null

    fun setOnBrightnessSelectedChangedListener(listener: (position: Int) -> Unit) {
        stateClickListener = listener
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: DeviceBean.ListBean?) {
        if (holder == null || item == null) return
        CommonUtils.loadImageSized(mContext, holder.findViewById<ImageView>(R.id.deviceIv), item.realDevice.imageName.orEmpty())
        holder.setText(R.id.deviceNameTv, item.deviceName)
        val stateTv = holder.findViewById<TextView>(R.id.cookingStateTv)
        stateTv.isEnabled = item.isOnline
        stateTv.text = if (item.isOnline) {
            // A classic machine's state is named as on its card; the others' by their product's state map.
            (if (item.menuTagId == 0) DeviceCardAdapter.classicState(item.state)?.let { mContext.getString(it) }
                else UserInfo.cookTypeMap[item.realDevice.productId]?.get(item.state))
                ?: mContext.getString(R.string.type_standby)
        } else {
            mContext.getString(R.string.offline_type)
        }
        stateTv.setOnClickListener { stateClickListener?.invoke(layoutPosition) }
    }
}
