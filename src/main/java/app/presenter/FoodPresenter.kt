package app.presenter

import android.content.Context
import app.data.store.menu.MenuFoodStore
import com.google.gson.Gson
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.mvp.model.bean.FoodListBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import app.device.util.CommonUtils
import app.device.util.Preference
import app.mvp.BasePresenter
import app.view.FoodListView
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class FoodPresenter(val mContext: Context): BasePresenter<FoodListView>(), KodeinAware {

    override val kodein = Kodein.lazy {
        bind<MenuFoodStore>() with singleton { MenuFoodStore(mContext) }
    }
    private val foodModel: MenuFoodStore by instance()

    /**
     * The key includes the user display name, so each user keeps separate stored values; the name
     * is read when the presenter is built.
     */
    private var foodMsg: String by Preference("${CommonUtils.instance.getUserNameDisplay()}_food", "")
    private var showType: Int by Preference("${CommonUtils.instance.getUserNameDisplay()}_showType", 2)

    fun refreshFoods(showType: Int) {
        view?.let {
            // Type 1 falls back to type 2 when there are no foods, storing 2 and clearing the
            // stored food message.
            if (showType == 1) {
                if (foodModel.getAllFoods().isEmpty()) {
                    foodMsg = ""
                    it.showFoods(arrayListOf())
                    saveShowType(2)
                } else {
                    saveShowType(1)
                    it.showFoods(foodModel.mergeFoodsForMenu())
                }
            } else {
                // Any type other than 1 shows the full list and leaves the stored type unchanged.
                it.showFoods(foodModel.getAllFoods())
            }
        }
    }

    /**
     * Reloads the basket in the newly chosen display mode (2 by menu, 1 merged).
     */
    fun changeShowType(showType: Int) {
        refreshFoods(showType)
    }

    /**
     * Removes every basket row of the current user and shows the empty basket.
     */
    fun deleteAllFoods() {
        foodModel.foodDao?.delete(foodModel.getAllFoods())
        view?.showFoods(arrayListOf())
    }

    /**
     * Removes the basket row of one menu.
     */
    fun deleteMenu(menuId: String) {
        foodModel.deleteMenuFood(menuId)
    }

    /**
     * Stores the changed food (same name and unit) in this menu's basket row.
     */
    fun updateMenuFood(foodDb: FoodDb, food: SingleMenuDetailBean.FoodsBean) {
        foodDb.foods = replaceFood(foodDb.foods, food)
        foodModel.saveFood(foodDb)
    }

    /**
     * In the merged view a food stands for the same food (same name and unit) in every menu, so
     * its check state is stored in each of them.
     */
    fun updateMergeFood(food: SingleMenuDetailBean.FoodsBean) {
        for (menu in foodModel.getAllFoods()) {
            val foods = Gson().fromJson(menu.foods, FoodListBean::class.java).foods
            val same = foods.filter { it.foodsName == food.foodsName && it.foodsUnit == food.foodsUnit }
            if (same.isNotEmpty()) {
                same.forEach { it.isCheck = food.isCheck }
                menu.foods = Gson().toJson(FoodListBean(foods))
                foodModel.saveFood(menu)
            }
        }
    }

    private fun replaceFood(json: String, food: SingleMenuDetailBean.FoodsBean): String {
        val foods = Gson().fromJson(json, FoodListBean::class.java).foods
        val index = foods.indexOfFirst { it.foodsName == food.foodsName && it.foodsUnit == food.foodsUnit }
        if (index >= 0) foods[index] = food
        return Gson().toJson(FoodListBean(foods))
    }

    fun saveShowType(type: Int) {
        showType = type
    }

}
