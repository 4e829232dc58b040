/*
 * Binds basket entries, each a menu category whose foods are stored as a JSON string in
 * FoodDb.foods. That string is parsed on every bind into a nested FoodAdapter list. Entries whose
 * menuId contains "mergeId" hide showTv and list their foods in reversed MeterageComparator order,
 * while other entries keep the parsed order. Food check changes go to a FoodCheckStateLambda and
 * long presses go to a BasketItemClickListener, and both receive this adapter and the entry. The
 * three callbacks below are exposed through their getters.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.mvp.model.bean.FoodListBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean

import app.ui.listener2.BasketItemClickListener
import app.ui.listener2.FoodCheckStateLambda
import app.ui.listener2.MeterageComparator

import app.common.ext.setVisible

import com.google.gson.Gson

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class BasketAdapter(context: Context, list: MutableList<FoodDb>) :
    SuperAdapter<FoodDb>(context, list, R.layout.item_basket_layout) {

    /**
     * Takes a basket entry and one food. It is set by setFoodChangeListener and read back through
     * its getter.
     */
    private var foodChangeListener: ((FoodDb, SingleMenuDetailBean.FoodsBean) -> Unit)? = null
    // invoked when a basket entry has no foods
    private var emptyListener: (() -> Unit)? = null
    /**
     * Takes an Int. It is set by setPositionListener and exposed through getPositionListener.
     */
    private var positionListener: ((Int) -> Unit)? = null

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: FoodDb?) {
        if (holder != null && item != null) {
            val showTv = holder.findViewById(R.id.showTv) as TextView
            // Merged entries, those whose menuId contains "mergeId", hide showTv; all others show
            // it.
            showTv.setVisible(!item.menuId.contains("mergeId"))
            holder.setText(R.id.categoryTv, item.menuName)
            val foodRv = holder.findViewById(R.id.foodRv) as RecyclerView
            val lm = LinearLayoutManager(mContext)
            foodRv.layoutManager = lm
            val g = Gson()
            // An empty foods string skips parsing and calls emptyListener instead. This happens on
            // each bind of that entry, so rebinding calls it again, and nothing happens if no
            // empty listener was set.
            if (item.foods.length > 0) {
                // Gson maps the JSON into FoodListBean, and malformed JSON throws out of onBind.
                val foodListBean = g.fromJson<FoodListBean>(item.foods, FoodListBean::class.java)
                val foodList = foodListBean.foods
                // sortedWith returns a new list and reversed() flips it, so foodList itself keeps
                // its parsed order. The sorted copy is built for every entry, but only merged
                // entries use it.
                val sortedFoodList = foodList.sortedWith(MeterageComparator()).reversed()
                // The same list object goes to both FoodAdapter and FoodCheckStateLambda, so any
                // change made through one is seen by the other.
                val list = mutableListOf<Any>()
                if (!item.menuId.contains("mergeId")) {
                    list.addAll(foodList)
                } else {
                    list.addAll(sortedFoodList)
                }
                val adapter = FoodAdapter(mContext, list)
                // The entry is handed to FoodCheckStateLambda twice, together with the list,
                // nested adapter, RecyclerView, holder, this adapter and position.
                adapter.setCheckListener(FoodCheckStateLambda(list, adapter, foodRv, item, holder, this, item,layoutPosition))
                adapter.setOnItemLongClickListener(BasketItemClickListener(holder, this, item, layoutPosition))
                foodRv.adapter = adapter
            } else {
                emptyListener?.invoke()
            }
        }
    }

    fun setFoodChangeListener(l: (FoodDb, SingleMenuDetailBean.FoodsBean) -> Unit) {
        this.foodChangeListener = l
    }

    fun getFoodChangeListener(): ((FoodDb, SingleMenuDetailBean.FoodsBean) -> Unit)? {
        return foodChangeListener
    }

    fun setEmptyListener(l: () -> Unit) {
        this.emptyListener = l
    }

    fun getEmptyListener(): (() -> Unit)? {
        return emptyListener
    }

    fun setPositionListener(l: (Int) -> Unit) {
        this.positionListener = l
    }

    fun getPositionListener(): ((Int) -> Unit)? {
        return positionListener
    }
}
