/*
 * Binds CollectionBean.DatasBean rows with the parent menu's name and image, a cooking time with
 * the serving count, a background chosen by isOpen and a flavor badge. Every value is read from
 * bean.menu and its parentMenu without null checks on those two objects.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.CollectionBean.DatasBean
import app.common.ext.setVisible
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class CollectionAdapter: SuperAdapter<DatasBean> {
    /**
     * Kept from the constructor for the resource, shadow and image calls in onBind.
     */
    private val context:Context
    constructor(context: Context,datas:List<DatasBean>,resId:Int) : super(context, datas, resId) {
        this.context = context
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, bean: DatasBean?) {
        if (holder != null && bean != null) {
            val dishTypeIv = holder.findViewById<TextView>(R.id.dishTypeTv)
            holder.setText(2131296607, bean.menu.parentMenu.name)
            CommonUtils.instance.applyWhiteShadow(6,context, holder.findViewById(R.id.swipeIv))
            CommonUtils.instance.loadImageByName(context, holder.findViewById(R.id.swipeIv) , bean.menu.parentMenu.appImageName ?: "", 6)

            val minute = bean.menu.minute
            val hour = bean.menu.hour
            // Hours are turned into minutes before formatting, so hour 1 and minute 25 give 85.
            val time = hour * 60 + minute
            var cookTimeText = CommonUtils.instance.formatDuration(time,context)
            val contentLayout = holder.findViewById<RelativeLayout>(R.id.contentLayout)
            val contentRl = holder.findViewById<LinearLayout>(R.id.content_rl)

            // An open row gets the drawable rounded on the left only, and a closed row gets the
            // fully rounded one.
            if (bean.isOpen) {
                contentLayout.background = context.resources.getDrawable(R.drawable.round_white_15_left)
            } else {
                contentLayout.background = context.resources.getDrawable(R.drawable.round_white_15)
            }
            // Fast-food dishes show only the time; other dishes append the people count, as in
            // "<time> | 2".
            if (!bean.menu.parentMenu.fastFood) {
                cookTimeText = "$cookTimeText | ${bean.menu.people}"
            }
            CommonUtils.instance.applyShadow(15, context, contentRl)
            holder.setText(R.id.cookTimeTv, cookTimeText)
            dishTypeIv.setVisible(!bean.menu.parentMenu.fastFood && bean.menu.flavorV2 != null)
            // The badge needs both a non-fast-food dish and a flavorV2 value; otherwise the badge
            // view is hidden.
            if (!bean.menu.parentMenu.fastFood && bean.menu.flavorV2 != null) {
                CommonUtils.instance.showDishType(context, dishTypeIv, bean.menu.flavorV2.name, bean.menu.flavorV2.color)
            }
        }
    }
}
