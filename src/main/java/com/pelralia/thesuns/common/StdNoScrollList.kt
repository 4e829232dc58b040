/*
 * Shows a dish's seasonings as a plain vertical stack of inflated rows, one row per item with its
 * name and amount, inside a LinearLayout instead of a scrolling list.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.TestBean

/**
 *  说明: 菜谱详情的 所需材料
 */
class StdNoScrollList @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    fun setDataList(list: List<TestBean.Data.Seasoning>) {
        list.forEach {
            // Inflated with a null parent, so the row root's layout attributes are dropped and
            // addView gives it default LinearLayout params.
            var item: View = LayoutInflater.from(mContext).inflate(R.layout.item_std_dish_material_layout, null)
            var materialNameTv = item.findViewById<TextView>(R.id.materialNameTv)
            var materialNumTv = item.findViewById<TextView>(R.id.materialNumTv)

            materialNameTv.text = it.name
            materialNumTv.text = it.value
            // Rows are only appended; rows from earlier calls stay.
            this.addView(item)

        }
    }
}
