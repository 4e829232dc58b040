/*
 * Binds RecordBean.DatasBean cooking-record rows with a flavor badge, the parent menu's image and
 * name, a cooking time, a background chosen by isOpen and the record's date. The time text and the
 * background rule match CollectionAdapter; the badge rule and the added date line differ.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.device.util.CommonUtils
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.RecordBean.DatasBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder
import java.text.SimpleDateFormat
import java.util.Date

class CookRecordAdapter : SuperAdapter<DatasBean> {
    private val context: Context

    constructor(context: Context, mDatas: List<DatasBean>, resId: Int) : super(context, mDatas, resId) {
        this.context = context
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, bean: DatasBean?) {
        if (holder != null && bean != null) {
            val dishTypeIv = holder.findViewById<TextView>(R.id.dishTypeTv)
            // The badge is set whenever flavorV2 exists, including for fast-food dishes, and hidden otherwise.
            ViewUtils.setVisible(dishTypeIv, bean.menu.flavorV2 != null)
            if (bean.menu.flavorV2 != null) {
                CommonUtils.instance.showDishType(context, dishTypeIv, bean.menu.flavorV2.name, bean.menu.flavorV2.color)
            }
            CommonUtils.instance.applyWhiteShadow(6,context, holder.findViewById(R.id.swipeIv))
            CommonUtils.instance.loadImageByName(context, holder.findViewById(R.id.swipeIv), bean.menu.parentMenu.appImageName ?: "", 6)
            holder.setText(2131296607, bean.menu.parentMenu.name)

            val minute = bean.menu.minute
            val hour = bean.menu.hour
            // For example, hour 2 and minute 5 give 125 minutes for formatDuration.
            val time = hour * 60 + minute
            val cookTimeText = CommonUtils.instance.formatDuration(time,context)
            val contentLayout = holder.findViewById<RelativeLayout>(R.id.contentLayout)
            val contentRl = holder.findViewById<LinearLayout>(R.id.content_rl)

            // Open rows take the left-rounded drawable, and closed rows the fully rounded one.
            if (bean.isOpen) {
                contentLayout.background = context.resources.getDrawable(R.drawable.round_white_15_left)
            } else {
                contentLayout.background = context.resources.getDrawable(R.drawable.round_white_15)
            }

            // Non-fast-food dishes append the people count to the time; fast-food dishes show the
            // time alone.
            holder.setText(R.id.cookTimeTv, if (!bean.menu.parentMenu.fastFood) {
                "$cookTimeText | ${bean.menu.people}"
            } else cookTimeText)

            // timestamp is read as milliseconds since the epoch and printed to the minute in the
            // device's default time zone.
            holder.setText(R.id.timeTv, SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(bean.timestamp)))
        }
    }
}
