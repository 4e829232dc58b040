/*
 * Binds each help row from a HelpBean. drawableId goes straight to the image, so it must be a
 * valid drawable resource.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.HelpBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/** The app's help entries: an icon from the app's drawables and a caption. */
class HelpAdapter(context: Context, list: List<HelpBean>) :
    SuperAdapter<HelpBean>(context, list, R.layout.item_help_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: HelpBean?) {
        // A null holder or item leaves the row unbound.
        if (holder == null || item == null) return
        holder.setImageResource(R.id.helpPic, item.drawableId)
        holder.setText(R.id.helpText, item.name)
    }
}
