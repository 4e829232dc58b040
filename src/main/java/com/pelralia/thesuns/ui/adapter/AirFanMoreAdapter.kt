/*
 * Binds plain text menu entries. Their text colour and right-hand image come from
 * UserInfo.currentImageInfo, which is read again on each bind.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import app.common.ext.setVisible

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AirFanMoreAdapter(context: Context, list: List<String>, layoutResId: Int) :
    SuperAdapter<String>(context, list, layoutResId) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: String?) {
        if (holder != null && item != null) {
            // The divider is hidden only on the last row.
            holder.findViewById<View>(R.id.lineView).setVisible(layoutPosition != mData.size - 1)
            val currentImageInfo = UserInfo.currentImageInfo
            val textColor = mContext.resources.getColor(currentImageInfo.titleInfoColor)
            val infoTv = holder.findViewById(R.id.infoTv) as TextView
            infoTv.setTextColor(textColor)
            val drawable = mContext.resources.getDrawable(
                currentImageInfo.rightPic,
                null
            )
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            infoTv.setCompoundDrawables(null, null, drawable, null)
            holder.setText(R.id.infoTv, item)
        }
    }
}
