/*
 * Binds the steps of a device connection flow. Each row shows an optional description and an
 * optional image loaded by file name.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.ConnectInfoBean

import app.device.util.CommonUtils
import app.common.ext.setVisible

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AddDeviceInfoAdapter(context: Context, dataList: MutableList<ConnectInfoBean.DataBean.FlowListBean>) :
    SuperAdapter<ConnectInfoBean.DataBean.FlowListBean>(context, dataList, R.layout.item_add_device_layout) {

    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: ConnectInfoBean.DataBean.FlowListBean?
    ) {
        // Each view is shown only when its field is non-null and non-empty. Both branches set
        // visibility, so a reused row never keeps the previous step's text or image. For example,
        // a step with a description but an empty imageFilename shows only the text view.
        if (holder != null && item != null) {
            val infoPic = holder.findViewById(R.id.infoPic) as ImageView
            val descriptionTv = holder.findViewById(2131296573) as TextView
            if (item.description.isNullOrEmpty()) {
                descriptionTv.setVisible(false)
            } else {
                descriptionTv.setVisible(true)
                holder.setText(2131296573, item.description)
            }
            if (item.imageFilename.isNullOrEmpty()) {
                infoPic.setVisible(false)
            } else {
                infoPic.setVisible(true)
                // The image is fetched by name through CommonUtils, with 20 passed as the last
                // argument.
                CommonUtils.instance.loadImageByName(mContext, infoPic, item.imageFilename, 20)
            }
        }
    }
}
