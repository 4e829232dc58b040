/*
 * Delivers a list of stored FoodDb entries to a food list screen.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.FoodDb

/**
 * @Des:                             美食列表View
 */
interface FoodListView : MvpView {
    fun showFoods(items: List<FoodDb>)
}
