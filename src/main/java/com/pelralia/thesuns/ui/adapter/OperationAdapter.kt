package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.ListTypeBean

import app.view.util.ViewUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Binds list entries that each show a type icon resource, a type name and a detail line. A divider
 * appears above every row but the first. Null items keep the row's previous content.
 */
class OperationAdapter(mContext: Context, mData: MutableList<ListTypeBean>) : SuperAdapter<ListTypeBean>(mContext, mData, R.layout.item_list_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: ListTypeBean?) {

        holder?.run {
            ViewUtils.setVisible(findViewById(R.id.lineView), position != 0)


            if (data != null) {
                setImageResource(R.id.typePic,data.typePic)
                setText(R.id.type_name,data.typeName)
                setText(R.id.type_detail,data.typeDetail)
            }
        }
    }

}
