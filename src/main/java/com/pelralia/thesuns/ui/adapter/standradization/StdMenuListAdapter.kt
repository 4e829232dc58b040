/*
 * Shows StdOtherMenu items as rows with an image, name, cooking time and serving text, plus a tag
 * on the menu whose id equals selectedId and an optional check box for multi-selection. Each bind
 * attaches a MenuCheckListener to the row's check box and then sets the box from the item's
 * isCheck. setAllChecked writes isCheck on every item and rebinds all rows. A change to selectable
 * or selectedId shows only after the rows are bound again.
 */
package com.pelralia.thesuns.ui.adapter.standradization

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.ImageLoader
import menu.listener.MenuCheckListener
import app.ui.listener2.CheckToggleListener
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdMenuListAdapter(
    context: Context,
    mDatas: ArrayList<StdOtherMenu>,
    var selectedId: Int
) :
    SuperAdapter<StdOtherMenu>(context, mDatas, R.layout.item_std_favorite_menu_list_layout) {
    /**
     * When true, the check box is visible and tapping the info area toggles it. When false, the
     * box is hidden and no toggle listener is set.
     */
    var selectable = false
    /**
     * Callback slot taking a menu, an Int and a Boolean; this class only stores it.
     */
    var onItemCheckedListener: ((StdOtherMenu?, Int, Boolean) -> Unit)? = null

    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: StdOtherMenu?
    ) {
        if (holder != null) {
            // The holder is marked not recyclable, so the RecyclerView does not return it to its
            // pool for reuse at another position.
            holder.setIsRecyclable(false)
            val checkBox = holder.findViewById<CheckBox>(R.id.checkbox)
            // The listener is attached before isChecked is set, so assigning the bound state also
            // goes through MenuCheckListener.
            checkBox.setOnCheckedChangeListener(
                MenuCheckListener(
                    this,
                    holder,
                    item,
                    layoutPosition
                )
            )
            ViewUtils.setVisible(checkBox, selectable)
            // A null item shows an unchecked box.
            checkBox.isChecked = item?.isCheck ?: false
            item?.let {
                val dishTypeTv = holder.findViewById<TextView>(R.id.dishTypeTv)
                val dishTypeIv = holder.findViewById<ImageView>(R.id.dishIv)
                ImageLoader.loadImage(
                    context,
                    ViewUtils.toImageUrl(it.imageName),
                    dishTypeIv,
                    transformType = 2, cornerRadius = 2
                )
                holder.setText(
                    R.id.dishNameTv,
                    it.name
                )
                holder.setText(
                    R.id.cookTimeTv,
                    CommonUtils.formatDuration(it.hour * 60 + it.minute, context)
                )
                holder.setText(
                    R.id.peopleTv,
                    "${it.people}${mContext.resources.getString(R.string.dish_weight)}"
                )
                // menuId is a string, so selectedId is converted before comparing, e.g. selectedId
                // 12 matches only menuId "12".
                if (it.menuId == selectedId.toString()) {
                    holder.findViewById<TextView>(R.id.self_select).visibility = View.VISIBLE
                } else {
                    holder.findViewById<TextView>(R.id.self_select).visibility = View.GONE
                }
            }
            val constraintLayout = holder.findViewById<ConstraintLayout>(R.id.clInfo)
            val lineView = holder.findViewById<View>(R.id.lineView)
            // A tap on the info area toggles the check box through CheckToggleListener only when
            // the adapter is selectable.
            if (selectable) {
                constraintLayout.setOnClickListener(CheckToggleListener(checkBox))
            }


        }

    }

    /**
     * Sets every item's isCheck to the given value, then rebinds all rows so each box shows it. On
     * an empty list only the refresh happens.
     */
    fun setAllChecked(isCheck: Boolean) {
        for (index in 0 until mData.size) {
            mData[index].isCheck = isCheck
            mData[index] = mData[index]
        }
        notifyDataSetChanged()
    }


}
