/*
 * Fills a recipe's ingredient rows from TestBean seasonings, showing a third text, the note,
 * beside name and amount.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.TestBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/** The ingredients tab of a recipe: name, amount and note of each seasoning. */
class MaterialAdapter(activity: Context, data: List<TestBean.Data.Seasoning>) :
    SuperAdapter<TestBean.Data.Seasoning>(activity, data, R.layout.item_material_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: TestBean.Data.Seasoning?) {
        // A null holder or item skips the row, so it keeps what it showed before.
        if (holder == null || item == null) return
        holder.setText(R.id.materialNameTv, item.name)
        holder.setText(R.id.materialNumTv, item.value)
        holder.setText(R.id.materialNoteTv, item.note)
    }
}
