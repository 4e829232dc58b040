/*
 * Fills each row of a recipe's seasoning list from a TestBean seasoning, with no click handling.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.TestBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/** The seasonings of a recipe: name and amount. */
class DishMaterialAdapter(context: Context, list: MutableList<TestBean.Data.Seasoning>) :
    SuperAdapter<TestBean.Data.Seasoning>(context, list, R.layout.item_dish_material_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: TestBean.Data.Seasoning?) {
        // A null holder or item skips binding, so a recycled row keeps its earlier text.
        if (holder == null || item == null) return
        holder.setText(R.id.materialNameTv, item.name)
        holder.setText(R.id.materialNumTv, item.value)
    }
}
