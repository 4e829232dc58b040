/*
 * Fills each row of a product grid from an AddDeviceBean.ProductBean, with no click handling of
 * its own.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView

import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.AddDeviceBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/** The products of a device category: picture and name. */
class DeviceTypePicAdapter(context: Context, list: List<AddDeviceBean.ProductBean>) :
    SuperAdapter<AddDeviceBean.ProductBean>(context, list, R.layout.item_device_type_pic) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: AddDeviceBean.ProductBean?) {
        // A null holder or item skips binding, so a recycled row keeps what it showed before.
        if (holder == null || item == null) return
        // A missing image name is passed as an empty string instead of null.
        CommonUtils.loadImageSized(mContext, holder.findViewById<ImageView>(R.id.productIv), item.image.orEmpty())
        holder.setText(R.id.productNameTv, item.productAlias)
    }
}
