/*
 * Shows weight choices as selectable text. Each StringTextBean sets weightTv's text and selected
 * state. The text is white when isSelect is true and base_text_color otherwise.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.StringTextBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class WeightAdapter(context: Context, list: List<StringTextBean>) : SuperAdapter<Any>(context, list, R.layout.item_weight_layot) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: Any?) {
        holder?:return
        val bean = item as StringTextBean?
        bean?.let {
            val weightTv = holder.findViewById(R.id.weightTv) as TextView
            weightTv.isSelected = it.isSelect
            weightTv.text = it.content
            weightTv.setTextColor(if (it.isSelect) context.resources.getColor(R.color.white) else context.resources.getColor(R.color.base_text_color))
        }
    }
}
