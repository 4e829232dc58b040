package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.CheckBox

import app.ui.listener2.FoodCheckedChangeListener
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * The foods of one basket entry (SingleMenuDetailBean.FoodsBean items): name, amount and a check
 * box; ticking one reports its position and state to the check listener.
 */
class FoodAdapter(context: Context, list: MutableList<Any>) :
    SuperAdapter<Any>(context, list, R.layout.item_food_layout) {

    var checkStateListener: ((position: Int, isChecked: Boolean) -> Unit)? = null

    /** Replaces the foods; the caller refreshes the list. */
    var foodList: MutableList<Any>
        get() = mData
        set(value) {
            mData = value
        }

    fun setCheckListener(listener: (position: Int, isChecked: Boolean) -> Unit) {
        checkStateListener = listener
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: Any?) {
        val food = item as? SingleMenuDetailBean.FoodsBean ?: return
        holder ?: return
        holder.setText(R.id.foodNameTv, food.foodsName)
        holder.setText(R.id.foodNumTv, food.meterage + food.foodsUnit)
        val checkBox = holder.findViewById<CheckBox>(R.id.foodCb)
        // The listener is set after the state so that binding does not report a change.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = food.isCheck
        checkBox.setOnCheckedChangeListener(FoodCheckedChangeListener(holder, this, food, layoutPosition))
    }
}
