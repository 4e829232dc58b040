/*
 * Shows each StdFuncArea as an icon with a name, and the icon switches between two images while it
 * is pressed. A new StateListDrawable is built on every bind from the item's image data converted
 * to bitmaps, and it is set on the row's ImageView.
 */
package com.pelralia.thesuns.ui.adapter.standradization

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.standradization.StdFuncArea
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdMenuAdapter(mContext: Context, mData: List<StdFuncArea>) :
    SuperAdapter<StdFuncArea>(
        mContext,
        mData,
        R.layout.item_std_menu_list_layout
    ) {
    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: StdFuncArea?
    ) {
        // A row with a null holder or a null item is left unbound.
        if (holder != null && item != null) {
            val typePic = holder.findViewById<ImageView>(R.id.iv_icon)
            // StateListDrawable uses the first state set that matches. The not-pressed entry
            // therefore shows activeImage, and the pressed entry shows inactiveImage.
            val stateDrawable = StateListDrawable()
            stateDrawable.addState(
                intArrayOf(-android.R.attr.state_pressed),
                BitmapDrawable(
                    ViewUtils.toBitmap(item.activeImage)
                )
            )
            stateDrawable.addState(
                intArrayOf(android.R.attr.state_pressed),
                BitmapDrawable(ViewUtils.toBitmap(item.inactiveImage))
            )
            typePic.setImageDrawable(stateDrawable)
            holder.setText(R.id.tv_name, item.name)
        }

    }
}
