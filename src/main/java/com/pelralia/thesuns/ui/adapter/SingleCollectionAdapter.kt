/*
 * Shows collected menus as cards with a photo, name, keyword and eating description; each text is
 * hidden when it is empty. dataList gives a typed view of the adapter's rows, and removeItem
 * deletes one row with a remove animation. A row's isOpen flag chooses between a background
 * rounded only on the left and one rounded on all corners.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.SingleMenuInfoBean
import app.device.util.CommonUtils
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class SingleCollectionAdapter(val mContext: Context, mDatas: List<Any>, layoutResId: Int) : SuperAdapter<Any>(
    mContext,
    mDatas,
    layoutResId
) {

    /** The rows as menu beans: the same list the adapter shows; setting it replaces the rows. */
    var dataList: MutableList<SingleMenuInfoBean.DataBean>
        get() = data as MutableList<SingleMenuInfoBean.DataBean>
        set(value) { setItems(value) }

    /** Removes the row at position and tells the list it is gone. */
    fun removeItem(position: Int) {
        // The row is taken out of the list before notifyItemRemoved so the count and the list
        // agree; rows after it each move down one position.
        data.removeAt(position)
        notifyItemRemoved(position)
    }


    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, t: Any?) {
        val dataBean = t as SingleMenuInfoBean.DataBean?
        if (holder == null || dataBean == null) {
            return
        }
        val dishTypeTv = holder.getView<TextView>(R.id.dishTypeTv)
        // Each row must carry a menu, which the !! asserts.
        holder.setText(R.id.nameTv, dataBean!!.menu!!.name)
        val cookTimeTv = holder.getView<ImageView>(R.id.dishPhotoIv)
        val utils = CommonUtils.instance
        // The photo view gets a white shadow, then the image named by the menu's appImageName.
        utils.applyWhiteShadow(6,mContext,cookTimeTv)
        utils.loadImageSized(
            mContext,
            cookTimeTv,
            dataBean!!.menu!!.appImageName ?: "",
            "",
            6
        )

        val contentLayout = holder.getView<RelativeLayout>(R.id.contentLayout)
        // isOpen must be non-null; true picks the left-rounded background.
        contentLayout.setBackground(if (dataBean?.isOpen!!) mContext.resources.getDrawable(R.drawable.round_white_15_left) else mContext.resources.getDrawable(R.drawable.round_white_15))
        val mKeyWordTv = holder.getView<TextView>(R.id.mKeyWordTv)
        val mContentTv = holder.getView<TextView>(R.id.contentTv)
        // Keyword and description are each hidden when null or empty; a null value sets blank
        // text.
        ViewUtils.setVisible(mKeyWordTv, !TextUtils.isEmpty(dataBean!!.menu!!.point))
        ViewUtils.setVisible(mContentTv, !TextUtils.isEmpty(dataBean!!.menu!!.eatingQuality))
        holder.setText(R.id.mKeyWordTv, dataBean!!.menu!!.point ?: "")
        holder.setText(R.id.contentTv, dataBean!!.menu!!.eatingQuality ?: "")

    }

}
