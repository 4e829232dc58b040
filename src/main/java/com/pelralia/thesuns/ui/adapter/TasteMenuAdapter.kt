/*
 * Shows taste names, one String per row in nameTv; a null item leaves the row's text unchanged.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import com.pelralia.thesuns.R
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Description:口味适配器
 */
class TasteMenuAdapter(context: Context, list: List<String>) : SuperAdapter<Any>(context,list,R.layout.item_taste_menu_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: Any?) {
        holder?:return
        val name = item as String?
        name?.let { holder.setText(R.id.nameTv, name) }
    }
}
