package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import app.device.util.CommonUtils

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu

import app.view.util.ViewUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Binds menus into rows with an image, a name and a summary of duration and people. The image is
 * loaded from imageName with the value 10. The divider is hidden for the first row. The summary
 * converts hour and minute to total minutes before formatting.
 */
class PressureMenuListAdapter(context: Context, list: MutableList<StdOtherMenu>) : SuperAdapter<StdOtherMenu>(context, list, R.layout.item_pressure_menu) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: StdOtherMenu?) {
        holder?.run {
            data?.let {
                val line = findViewById<View>(R.id.lineView)
                val menuIv = findViewById<ImageView>(R.id.menuIv)
                CommonUtils.loadImageSized(context,menuIv,it.imageName,"",10)

                ViewUtils.setVisible(line, position != 0)

                setText(R.id.menuNameTv,it.name)
                val minute = it.minute
                val hour = it.hour
                // Example: hour 2 and minute 5 give 125 minutes, which formatDuration renders as
                // the duration text.
                val total = 60*hour+minute
                val duration = CommonUtils.formatDuration(total,context)
                // Unlike MenuListAdapter, the people value is always appended here, after " | ".
                val durationPeople = StringBuilder().append(duration).append(" | ").append(it.people)
                setText(R.id.menuInfoTv,durationPeople.toString())
            }

        }
    }
}
