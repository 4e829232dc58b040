package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.InfoBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/** The entries of an info page (web pages or videos), one title a row. */
class InfoListAdapter(context: Context, list: List<InfoBean.InfoDataBean>) :
    SuperAdapter<InfoBean.InfoDataBean>(context, list, R.layout.item_info_list_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: InfoBean.InfoDataBean?) {
        if (holder == null || item == null) return
        holder.setText(R.id.infoTitleTv, item.title)
    }
}
