/*
 * Lists StdBtnProperty items as rows that show only each item's name, with a divider above every
 * row except the first.
 */
package com.pelralia.thesuns.ui.adapter.standradization

import android.content.Context
import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.standradization.StdBtnProperty
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdMoreBtnAdapter(mContext: Context, mData: List<StdBtnProperty>) :
    SuperAdapter<StdBtnProperty>(
        mContext,
        mData,
        R.layout.item_std_more_list_layout
    ) {
    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: StdBtnProperty?
    ) {
        if (holder != null) {
            // The divider is hidden only at position 0, e.g. with three rows, positions 1 and 2
            // show it.
            ViewUtils.setVisible(holder.findViewById<View>(R.id.lineView), layoutPosition != 0)
            // A null item still has its divider set but gets no name.
            item?.let {
                val typeName = holder.findViewById<TextView>(R.id.type_name)
                typeName.text = item.name

            }
        }
    }
}
