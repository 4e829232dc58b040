/*
 * Binds device function readings, each row showing a name and either a text value or a decoded
 * image. A divider appears on every row except the last.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean

import common.view.ext.decodeImage
import app.common.ext.setVisible

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AirFanInfoAdapter(mContext: Context, mData: MutableList<DeviceInfoBean.FunctionBean>, layout: Int) :
    SuperAdapter<DeviceInfoBean.FunctionBean>(mContext, mData, layout) {
    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: DeviceInfoBean.FunctionBean?
    ) {
        if (holder != null && item != null) {
            // A null or empty value shows "-", with both the value and the name in ring_bg_blue. A
            // present value uses fan_blu and the name uses blu_main_color. A non-zero
            // item.textColor then overrides the value colour.
            val isNull = item.value.isNullOrEmpty()

            holder.setText(R.id.infoTv, if (isNull) "-" else item.value)
            val textColor =
                if (isNull) mContext.getResources().getColor(R.color.ring_bg_blue) else mContext.getResources().getColor(R.color.fan_blu)
            val infoColor =
                if (isNull) mContext.getResources().getColor(R.color.ring_bg_blue) else mContext.getResources().getColor(R.color.blu_main_color)
            holder.setTextColor(R.id.infoTv, textColor)
            holder.setTextColor(R.id.infoNameTv, infoColor)
            if (!isNull) if (item.textColor != 0) holder.setTextColor(R.id.infoTv, item.textColor)
            val infoTv = holder.findViewById(R.id.infoTv) as TextView
            val infoIv = holder.findViewById(R.id.infoIv) as ImageView
            // An empty value forces text mode even when btnType is 2. For btnType 2 with a value,
            // the decoded activeImage replaces the text. Other btnType values change neither
            // view's visibility.
            when {
                item.btnType == 1 || isNull -> {
                    infoIv.setVisible(false)
                    infoTv.setVisible(true)
                }
                item.btnType == 2 -> {
                    infoIv.setVisible(true)
                    infoTv.setVisible(false)
                    infoIv.setImageBitmap(decodeImage(item.activeImage))
                }
            }
            holder.setText(R.id.infoNameTv, item.name)
            // For example, with 4 rows the divider is hidden only at position 3.
            holder.findViewById<View>(R.id.lineView).setVisible(layoutPosition != mData.size - 1)
        }
    }
}
