/*
 * Binds device readings, each row showing a name and either a text value or a decoded image. A
 * divider appears on every row except the last.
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

class AirInfoAdapter(mContext: Context, mData: MutableList<DeviceInfoBean.FunctionBean>, layout: Int) :
    SuperAdapter<DeviceInfoBean.FunctionBean>(mContext, mData, layout) {
    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: DeviceInfoBean.FunctionBean?
    ) {
        if (holder != null && item != null) {
            // A null or empty value shows "-" in blu_main_color, while a present value uses
            // blu_btn_color. In text mode, a non-zero item.textColor replaces that colour.
            val isNull = item.value.isNullOrEmpty()
            holder.setText(R.id.infoTv, if (isNull) "-" else item.value)
            val textColor =
                if (isNull) mContext.getResources().getColor(R.color.blu_main_color) else mContext.getResources().getColor(R.color.blu_btn_color)
            holder.setTextColor(R.id.infoTv, textColor)
            val infoTv = holder.findViewById(R.id.infoTv) as TextView
            val infoIv = holder.findViewById(R.id.infoIv) as ImageView
            // Only btnType decides the mode here, so btnType 2 shows the decoded activeImage even
            // when the value is empty. Other btnType values leave both views' visibility
            // unchanged.
            when {
                item.btnType == 1 -> {
                    infoIv.setVisible(false)
                    infoTv.setVisible(true)
                    if (!isNull) if (item.textColor != 0) holder.setTextColor(R.id.infoTv, item.textColor)
                }
                item.btnType == 2 -> {
                    infoIv.setVisible(true)
                    infoTv.setVisible(false)
                    infoIv.setImageBitmap(decodeImage(item.activeImage))
                }
            }
            holder.setText(R.id.infoNameTv, item.name)
            holder.findViewById<View>(R.id.lineView).setVisible(layoutPosition != mData.size - 1)
        }
    }
}
