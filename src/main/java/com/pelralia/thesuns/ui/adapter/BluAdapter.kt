/*
 * Binds each BluBean to a row of item_blu_layout, putting its name in the row's text view.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.BluBean
import app.common.ext.setVisible
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class BluAdapter(context: Context, list: List<BluBean>) :
    SuperAdapter<BluBean>(context, list, R.layout.item_blu_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, bean: BluBean?) {
        if (holder != null && bean != null) {
            // The divider is hidden only at position 0, so lines appear between rows but never
            // above the first one.
            holder.findViewById<View>(R.id.lineView).setVisible(position != 0)
            holder.setText(R.id.bluNameTv, bean.name)
        }
    }

}
