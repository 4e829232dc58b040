/*
 * Lists a device's functions. Each FunctionBean row shows a bitmap decoded from its activeImage
 * string and its name. Its description shows only when it has text. The divider shows on every row
 * except the first. dataList casts the adapter's items to function beans.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Description:操作说明适配
 */

class SingleOperationAdapter(mContext: Context, mData: List<DeviceInfoBean.FunctionBean>) : SuperAdapter<Any>(mContext, mData, R.layout.item_single_list_layout)  {

    /** The rows, each a device function; setting it replaces them (the caller notifies the change). */
    var dataList: List<DeviceInfoBean.FunctionBean>
        get() = items as List<DeviceInfoBean.FunctionBean>
        set(value) { setItems(value) }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: Any?) {
        holder ?: return
        val bean = item as DeviceInfoBean.FunctionBean?
        val lineView = holder.findViewById(R.id.lineView) as View
        // Position 0 hides lineView; every later row shows it.
        ViewUtils.setVisible(lineView, layoutPosition != 0)
        bean?.let {
            val typePic = holder.findViewById(R.id.typePic) as ImageView
            // The image is decoded from the string on every bind of the row.
            typePic.setImageBitmap(ViewUtils.stringToBitmap(bean.activeImage))
            val typeDetailTv = holder.findViewById(R.id.type_detail) as TextView
            // A null or empty desc hides type_detail, but setText still runs, so the hidden view
            // holds that value.
            ViewUtils.setVisible(typeDetailTv, !bean.desc.isNullOrEmpty())
            holder.setText(R.id.type_name, bean.name)
            holder.setText(R.id.type_detail, bean.desc)
        }
    }
}
