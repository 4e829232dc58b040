/*
 * Shows a checkable list of menu items that has an edit mode. onBind fills each row's image, name
 * and labels. It also gives the check box and the row click listener objects that receive this
 * adapter, the holder, the bean and the position. changeMode shows or hides the check boxes on all
 * rows. setAllChecked writes one check state into every bean. Both end with a full rebind, and
 * each bind sets the box from the bean's isCheck.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.util.CommonUtils
import app.ui.listener2.SingleMenuCheckedChangeListener
import app.ui.listener2.SingleMenuCheckToggleListener
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder
import java.util.ArrayList

class SingleMenuListAdapter(private val mContext: Context, mDatas: List<SingleMenuBean.ListBean>) : SuperAdapter<SingleMenuBean.ListBean>(mContext, mDatas, R.layout.item_single_menu_list_layout) {
    /**
     * Holds the caller's handler for a row's check change; it is given the bean, its position and
     * the new state.
     */
    var onCheckChange: ((bean: SingleMenuBean.ListBean?, position: Int, isChecked: Boolean) -> Unit)? = null

    /**
     * Read on every bind: when it is true, check boxes are visible and the row click listener is
     * attached.
     */
    var editMode: Boolean = false

    /** Turns edit (check) mode on or off and rebinds every row so the check boxes show or hide. */
    fun changeMode(isEdit: Boolean) {
        editMode = isEdit
        notifyDataSetChanged()
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuBean.ListBean?) {
        holder ?: return
        // Rows are not recycled, so each holder stays with the one position whose listeners it was
        // given.
        holder.setIsRecyclable(false)
        val bean = item as SingleMenuBean.ListBean?
        val checkBox = holder.findViewById(R.id.checkBox) as CheckBox
        // The listener is set before isChecked is assigned below. That assignment therefore fires
        // it whenever the bean's state differs from what the box showed.
        checkBox.setOnCheckedChangeListener(SingleMenuCheckedChangeListener(this, holder, bean, layoutPosition))
        ViewUtils.setVisible(checkBox, editMode)
        // A null bean shows as unchecked.
        checkBox.isChecked = bean?.isCheck ?: false
        val lineView = holder.findViewById(R.id.lineView) as View
        // The divider is hidden only on the first row; position 0 has no line.
        ViewUtils.setVisible(lineView, layoutPosition != 0)
        bean?.let {
            val dishTypeIv = holder.findViewById(R.id.dishTypeIv) as ImageView
            CommonUtils.applyWhiteShadow(12, mContext, dishTypeIv)
            // A null appImageName is passed as an empty string.
            CommonUtils.loadImageSized(mContext, dishTypeIv, bean.appImageName ?: "", "", 12)
            holder.setText(R.id.dishNameTv, bean.name)
            val mKeyWordTv = holder.findViewById(R.id.mKeyWordTv) as TextView
            val mLevelTv = holder.findViewById(R.id.mLevelTv) as TextView
            ViewUtils.setVisible(mKeyWordTv, !bean.point.isNullOrEmpty())
            ViewUtils.setVisible(mLevelTv, !bean.eatingQuality.isNullOrEmpty())
            holder.setText(R.id.mKeyWordTv, bean.point ?: "")
            holder.setText(R.id.mLevelTv, bean.eatingQuality ?: "")
            val item = holder.findViewById(R.id.itemLayout) as RelativeLayout
            // The click listener is attached only while editMode is true; it gets the check box
            // along with the same values as the check listener.
            if (editMode) item.setOnClickListener(SingleMenuCheckToggleListener(holder, checkBox, this, holder, bean, layoutPosition))
        }
    }

    /**
     * Marks every bean in mData with the same check state and then rebinds all rows. An item that is
     * not a ListBean throws ClassCastException.
     */
    fun setAllChecked(isChecked: Boolean) {
        for (i in 0 until mData.size) {
            val bean = mData[i] as SingleMenuBean.ListBean
            bean.isCheck = isChecked
            // The bean was changed in place, so writing it back keeps the same object at that
            // index.
            mData[i] = bean
        }
        notifyDataSetChanged()
    }
}
