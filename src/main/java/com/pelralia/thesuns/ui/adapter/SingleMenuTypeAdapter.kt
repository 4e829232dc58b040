/*
 * Shows menu types. Each SingleMenuTypeBean.DataBean loads its imageFilename into typeImage,
 * applies CommonUtils' white shadow, and sets typeName to its name.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.SingleMenuTypeBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class SingleMenuTypeAdapter(private val mContext: Context, list: List<SingleMenuTypeBean.DataBean>) : SuperAdapter<Any>(mContext, list, R.layout.item_menu_type_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: Any?) {
       holder?:return
        val data = item as SingleMenuTypeBean.DataBean?
        val img = holder.findViewById(R.id.typeImage) as ImageView
        // A null item leaves the image and name from an earlier bind.
        data?.let {
            CommonUtils.loadImageSized(mContext, img, data.imageFilename, "", 13)
            CommonUtils.applyWhiteShadow(13, mContext, img)
            holder.setText(R.id.typeName, data.name)
        }
    }
}
