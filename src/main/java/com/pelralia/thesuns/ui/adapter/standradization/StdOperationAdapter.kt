/*
 * Lists StdFuncArea items as rows with an icon, a name and a description, with a divider above
 * every row except the first.
 */
package com.pelralia.thesuns.ui.adapter.standradization

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.standradization.StdFuncArea
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdOperationAdapter(mContext: Context, mData: List<StdFuncArea>) :
    SuperAdapter<StdFuncArea>(
        mContext, mData, R.layout.item_std_list_layout
    ) {

    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: StdFuncArea?
    ) {
        if (holder != null) {
            // Position 0 hides the divider, and all later positions show it.
            ViewUtils.setVisible(holder.findViewById<View>(R.id.lineView), layoutPosition != 0)
            item?.let {
                // Only activeImage is shown here, and it is converted to a bitmap on every bind.
                holder.findViewById<ImageView>(R.id.typePic).setImageBitmap(ViewUtils.toBitmap(item.activeImage))
                holder.setText(R.id.type_name, item.name)
                holder.setText(R.id.type_detail, item.desc)

            }
        }
    }

}
