/*
 * Binds each menu entry into a list row with a checkbox, an optional type badge, an image, a name
 * and a cook-time summary. The editMode flag controls whether the checkbox is visible and whether
 * tapping the row content toggles it through a CheckToggleListener. Checked state lives in each
 * bean's isCheck. onBind reads it back into the checkbox, and selectAll writes it for every item
 * before refreshing the whole list. A MenuListCheckedChangeListener receives this adapter, the
 * holder, the item and its position, so changes on the checkbox go through that listener.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.device.util.CommonUtils
import app.ui.listener2.CheckToggleListener
import app.ui.listener2.MenuListCheckedChangeListener

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.MenuListInfoBean

import app.view.util.ViewUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class MenuListAdapter(val mContext: Context, mDatas: ArrayList<MenuListInfoBean.MenuBean>) : SuperAdapter<MenuListInfoBean.MenuBean>(mContext, mDatas, R.layout.item_menu_list_layout) {

    /**
     * Read only inside onBind, so a change shows only after rows are bound again, for example
     * after notifyDataSetChanged.
     */
    var editMode = false
    var onItemCheckChanged: ((menu: MenuListInfoBean.MenuBean, position: Int, isChecked: Boolean) -> Unit)? = null

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: MenuListInfoBean.MenuBean?) {
        holder?.run {
            // A non-recyclable holder is not reused for another position, so the listeners and
            // checked state set here stay tied to this row.
            setIsRecyclable(false)
            val checkbox = findViewById<CheckBox>(R.id.ck)
            // The listener is attached before isChecked is assigned below, so that assignment
            // fires it with this row's data whenever the new state differs from the view's current
            // state.
            checkbox.setOnCheckedChangeListener(
                MenuListCheckedChangeListener(
                    this@MenuListAdapter,
                    holder,
                    data,
                    position
                )
            )

            //菜单项 checkbox 的显示、隐藏
            ViewUtils.setVisible(checkbox, editMode)

            //设置菜单 选中 状态
            checkbox.isChecked = data?.isCheck ?: false

            data?.run {
                val menuType = findViewById<TextView>(R.id.dishTypeTv)
                // The type badge is set only when flavorV2 is present; otherwise it is hidden.
                ViewUtils.setVisible(menuType, data.flavorV2 != null)
                // The badge text and color come from flavorV2's name and color, read inside this
                // run block.
                data.flavorV2?.run { CommonUtils.showDishType(mContext, menuType, name, color) }


                val imageView = findViewById<ImageView>(R.id.iv)
                CommonUtils.applyWhiteShadow(6, mContext, imageView)
                // A null appImageName is passed as an empty string, and 6 matches the value given
                // to applyWhiteShadow just above.
                CommonUtils.loadImageWithDimension(mContext, imageView, parentMenu.appImageName ?: "", "app", 6)
                setText(R.id.itemNameTv, parentMenu.name)

                val minute = data.minute
                val hour = data.hour
                // Hours and minutes are folded into total minutes, so hour 1 and minute 30 give
                // 90, which formatDuration turns into the displayed text.
                val total = hour * 60 + minute
                val duration = CommonUtils.formatDuration(total, mContext)
                // Fast-food menus show only the duration, while others append " | " and the people
                // value, giving text such as "<duration> | 2".
                val durationPeople = if (parentMenu.fastFood) {
                    duration
                } else {
                    StringBuilder().append(duration).append(" | ").append(data.people).toString()
                }
                setText(R.id.cookTimeTv, durationPeople)
            }


            //只有在编辑模式下,点击ContentLayout 才能改变菜单状态
            val dragLayout = findViewById<RelativeLayout>(R.id.contentLayout)
            val line = findViewById<View>(R.id.lineView)
            ViewUtils.setVisible(line, position != 0)     //去掉第一行的 ListView 分割线

            // Outside edit mode no click listener is set on the content layout here.
            if (editMode) {
                dragLayout.setOnClickListener(CheckToggleListener(checkbox))
            }
        }
    }

    //设置 选中 状态
    fun selectAll(isChecked: Boolean) {
        // Sets every item's isCheck and writes the same object back. notifyDataSetChanged then
        // rebinds all rows, so each checkbox takes the new state and its change listener fires.
        val size = mData.size
        for (i in 0 until size) {
            val menu = mData[i]
            menu.isCheck = isChecked
            mData[i] = menu
        }
        notifyDataSetChanged()
    }
}
