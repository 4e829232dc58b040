/*
 * Binds a checkable list of devices to share, each row showing the device image, name and a check
 * box. Check changes go to an AddShareCheckListener, and taps on the row body go to an
 * AddShareCheckToggleListener. Both are given this adapter, the item and its position. The
 * callback stored by setOnCheckChangedListener is exposed through its getter. Holders are marked
 * non-recyclable on every bind.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.AddShareBean

import app.image.ImageLoader
import app.device.util.PhoneUtil
import app.ui.listener2.AddShareCheckListener
import app.ui.listener2.AddShareCheckToggleListener
import app.common.ext.setVisible

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AddShareAdapter(val mContext: Context, mData: MutableList<AddShareBean.DataBean>, layout: Int) :
    SuperAdapter<AddShareBean.DataBean>(mContext, mData, layout) {

    var checkChangedListener: ((AddShareBean.DataBean?, Int, Boolean) -> Unit)? = null

    fun setOnCheckChangedListener(l: (AddShareBean.DataBean?, Int, Boolean) -> Unit) {
        this.checkChangedListener = l
    }

    fun getOnCheckChangedListener(): ((AddShareBean.DataBean?, Int, Boolean) -> Unit)? {
        return checkChangedListener
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: AddShareBean.DataBean?) {
        if (holder != null) {
            holder.setIsRecyclable(false)
            val checkBox = holder.findViewById(R.id.selectCk) as CheckBox
            // The old listener is removed before isChecked is restored, so restoring the stored
            // state does not report a change for this row. The new listener is attached only
            // afterwards.
            checkBox.setOnCheckedChangeListener(null)
            // A null item shows as unchecked, and the rest of the row is then left unbound.
            checkBox.isChecked = if (item != null) item.isCheck else false
            checkBox.setOnCheckedChangeListener(AddShareCheckListener(this, item, layoutPosition))
            if (item != null) {
                // The divider is hidden only on the first row.
                holder.findViewById<View>(R.id.lineView).setVisible(layoutPosition != 0)
                // realDevice takes device when it is present, otherwise tslDevice. At least one of
                // the two must be non-null, or the !! throws.
                item.realDevice = if (item.device == null) {
                    item.tslDevice!!
                } else {
                    item.device!!
                }
                // The image URL comes from realDevice, so it relies on the assignment just above.
                val imgUrl = PhoneUtil.getImageUrl(item.realDevice.imageName)
                ImageLoader.loadImage(mContext, imgUrl, holder.findViewById(R.id.deviceIv))
                holder.setText(R.id.deviceNameTv, item.deviceName)
                val contentLayout = holder.findViewById(R.id.contentLayout) as LinearLayout
                contentLayout.setOnClickListener(
                    AddShareCheckToggleListener(
                        holder,
                        checkBox,
                        this,
                        item,
                        layoutPosition
                    )
                )
            }
        }
    }
}
