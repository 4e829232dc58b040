/*
 * Lists the foods of a menu detail. Each FoodsBean row puts its name, usage and usage method into
 * three text views of item_material_layout.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class SingleMaterialAdapter(mContext: Context, mData: List<SingleMenuDetailBean.FoodsBean>) : SuperAdapter<Any>(mContext, mData,R.layout.item_material_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: Any?) {
        holder?.let {
            val data=item as  SingleMenuDetailBean.FoodsBean?
            holder.setText(R.id.materialNameTv,data?.foodsName)
            holder.setText(R.id.materialNumTv,data?.usage)
            holder.setText(R.id.materialNoteTv,data?.usageMethod)
        }
    }
}
