/*
 * Binds one shared device row: an image loaded from the device's image name, the device name, and
 * its time. The time is formatted as yyyy-MM-dd HH:mm in the default locale and time zone. The
 * divider is hidden on the first row, so lines appear only between rows.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.ShareBean
import app.device.util.PhoneUtil
import app.image.ImageLoader
import java.text.SimpleDateFormat
import java.util.Date
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class ShareDeviceAdapter(var mContext: Context, list: MutableList<ShareBean.DeviceBean>?, layoutResId: Int) :
    SuperAdapter<Any>(mContext, list, layoutResId) {


    override fun onBind(superViewHolder: SuperViewHolder?, viewType: Int, position: Int, any: Any?) {
        val deviceItem = any as ShareBean.DeviceBean?
        if (superViewHolder == null || deviceItem == null) {
            // A null holder or device leaves the row unbound.
            return
        }
        val url = PhoneUtil.getImageUrl(deviceItem.imageName)
        val deviceIv = superViewHolder.getView<ImageView>(R.id.deviceIv)
        val lineView = superViewHolder.getView<View>(R.id.lineView)
        if (position == 0) {
            ViewUtils.setVisible(lineView, false)
        } else {
            ViewUtils.setVisible(lineView, true)
        }
        ImageLoader.loadImage(mContext, url, deviceIv)
        superViewHolder.setText(R.id.deviceNameTv, deviceItem.deviceName)
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // Date reads time as milliseconds since the epoch.
        val time = Date(deviceItem.time)
        val dateString = formatter.format(time)
        superViewHolder.setText(R.id.dateTv, dateString)

    }



}
