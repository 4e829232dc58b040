/*
 * Shows a history list of menu entries, each a SingleMenuInfoBean.DataBean. onBind fills in the
 * dish name, an image loaded through CommonUtils, keyword and level labels with one of two marker
 * views, and the entry's time. The row background is picked from the bean's isOpen flag at bind
 * time. A caller that changes isOpen must therefore rebind that row before its corners change.
 * Rows are read and replaced through dataList, and removeItem drops one row and animates its
 * removal.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.util.CommonUtils
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.SingleMenuInfoBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder
import java.text.SimpleDateFormat
import java.util.Date

class SingleHistoryAdapter(private val mContext: Context, mDatas: List<*>, layout: Int) : SuperAdapter<Any>(mContext, mDatas,layout) {

    /** The rows as menu beans: the same list the adapter shows; setting it replaces the rows. */
    var dataList: MutableList<SingleMenuInfoBean.DataBean>
        get() = data as MutableList<SingleMenuInfoBean.DataBean>
        set(value) { setItems(value) }

    /** Removes the row at position and tells the list it is gone. */
    fun removeItem(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: Any?) {
        // A null holder or a null item binds nothing, so a reused row keeps whatever it showed
        // before.
        holder ?: return
         val bean=item as SingleMenuInfoBean.DataBean?
         bean?:return
         val dishTypeTv = holder.findViewById(R.id.dishTypeTv) as TextView
        holder.setText(R.id.dishNameTv, bean.menu.name)
        val dishTypeIv = holder.findViewById(R.id.dishTypeIv) as ImageView
        CommonUtils.applyWhiteShadow(6, mContext, dishTypeIv)
        // A null appImageName is passed as an empty string, not as null.
        CommonUtils.loadImageSized(mContext, dishTypeIv, bean.menu.appImageName ?: "",
            "", 6)
        val bottomDeleteRll = holder.findViewById(R.id.contentLayout) as RelativeLayout
        val contentLl = holder.findViewById(R.id.content_rl) as LinearLayout
        // When isOpen is true, contentLayout gets round_white_15_left; when it is false, it gets
        // round_white_15.
        bottomDeleteRll.background = if (bean.isOpen) mContext.resources.getDrawable(R.drawable.round_white_15_left) else mContext.resources.getDrawable(R.drawable.round_white_15)

        val mKeyWordTv = holder.findViewById(R.id.mKeyWordTv) as TextView
        val mLevelTv = holder.findViewById(R.id.mLevelTv) as TextView

        val leftIv = holder.findViewById(R.id.leftIv) as View
        val rightIv = holder.findViewById(R.id.rightIv1) as View

        // Each label shows only when its text is non-empty.
        ViewUtils.setVisible(mKeyWordTv, !bean.menu.point.isNullOrEmpty())
        ViewUtils.setVisible(mLevelTv, !bean.menu.eatingQuality.isNullOrEmpty())

        // leftIv shows only when both point and eatingQuality are present, and rightIv shows in
        // every other case, so exactly one of the two is visible. For example, point "x" with a
        // null eatingQuality shows the keyword, hides the level and shows rightIv.
        ViewUtils.setVisible(leftIv, !bean.menu.eatingQuality.isNullOrEmpty() && !bean.menu.point.isNullOrEmpty())
        ViewUtils.setVisible(rightIv, bean.menu.eatingQuality.isNullOrEmpty() || bean.menu.point.isNullOrEmpty())
        // Null texts become empty strings, so a hidden label does not keep text from an earlier
        // bind.
        holder.setText(R.id.mKeyWordTv, bean.menu.point ?: "")
        holder.setText(R.id.mLevelTv, bean.menu.eatingQuality ?: "")
        // Date reads timestamp as epoch milliseconds, and the pattern uses the device's default
        // locale and time zone. For example, 0 shows "1970-01-01 00:00" in UTC.
        holder.setText(R.id.mTimeTv, SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(bean.timestamp)))
    }
}
