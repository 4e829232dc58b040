/*
 * Binds a list of collected dishes from StdCollectionMenu data into rows that show the dish name,
 * image, total cooking time and serving text. SuperAdapter inflates the layout passed to the
 * constructor and calls onBind for each row. removeItem replaces the backing list and then
 * notifies the list that one row is gone.
 */
package com.pelralia.thesuns.ui.adapter.standradization

import android.content.Context
import android.widget.ImageView
import androidx.annotation.LayoutRes
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.StdCollectionMenu
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdCollectionAdapter(
    context: Context,
    mDatas: List<StdCollectionMenu.DataBean>,
    @LayoutRes layoutResId: Int
) :
    SuperAdapter<StdCollectionMenu.DataBean>(context, mDatas, layoutResId) {

    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int, layoutPosition: Int, item: StdCollectionMenu.DataBean?
    ) {
        // A row with a null holder or a null item is left unbound.
        if (holder != null && item != null) {
            holder.setText(R.id.dishNameTv, item.menu.name)
            // A null imageName is passed as an empty string, so the loader always gets a non-null
            // name.
            CommonUtils.loadImageSized(
                context,
                holder.findViewById<ImageView>(R.id.dishIv),
                item.menu.imageName ?: ""
            )
            // The duration is passed as total minutes, e.g. 1 hour 20 minutes gives 20 + 1 * 60 =
            // 80.
            holder.setText(
                R.id.cookTimeTv,
                CommonUtils.formatDuration(item.menu.minute + item.menu.hour * 60, context)
            )
            holder.setText(
                R.id.peopleTv,
                "${item.menu.people}${mContext.resources.getString(R.string.dish_weight)}"
            )
        }

    }

    /**
     * Drops the row at position (its favourite was cancelled) and tells the list it is gone.
     */
    fun removeItem(position: Int) {
        // filterIndexed builds a new list without that index, and an out-of-range position removes
        // nothing.
        data = data.filterIndexed { index, _ -> index != position }
        // The data is replaced before notifying, so the list sees the shortened data when it
        // rebinds.
        notifyItemRemoved(position)
    }
}
