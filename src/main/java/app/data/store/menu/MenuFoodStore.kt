/*
 * Stores a user's food menus in the FoodDb table, each row holding its food list as a JSON string,
 * and can build one merged menu from all of them. Lookups reuse the single foodQuery builder. Each
 * method gives an empty, false or no-op result when the DAO or builder is null. mergeFoodsForMenu
 * reads rows via getAllFoods, decodes each with Gson, combines matching foods and takes a fresh
 * menuId from generateMergeId.
 */
package app.data.store.menu

import android.content.Context
import app.device.util.CommonUtils
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.mvp.model.bean.FoodListBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.google.gson.Gson
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import kotlin.random.Random

/**
 * Every lookup except the merge-id check is scoped to the current CommonUtils.getUserNameDisplay(), so
 * one user's menus are not visible to another.
 */
class MenuFoodStore(val mContext: Context) : ServiceContainer() {
    @JvmField
    val foodDao: Dao<FoodDb, Int>? = DatabaseHelper.getInstance(mContext)?.getDao(
        FoodDb::class.java)
    val foodQuery: QueryBuilder<FoodDb, Int>? = foodDao?.queryBuilder()

    init {
        foodDao?.updateBuilder()
        foodDao?.deleteBuilder()
    }

    fun deleteMenuFood(menuId: String) {
        foodDao?.let {
            foodQuery?.let { query ->
                val list = query.where().eq("menuId", menuId)
                        .and().eq("userName", CommonUtils.getUserNameDisplay()).query()
                if (!list.isEmpty())
                    // Removes only the first row matching both menuId and the current user; no
                    // match does nothing.
                    it.delete(list[0])
            }
        }
    }
    fun generateMergeId(): String {
        // Draws 0..999999 and prefixes "mergeId", so 42 gives "mergeId42". If any user's row
        // already has that menuId, it recurses for a new number. It returns "" only when foodQuery
        // is null.
        var mergeId = Random.nextInt(1000000)
        foodQuery?.let {
            var list = it.where().eq("menuId", "mergeId" + mergeId).query()
            if (list.isEmpty()) {
                return "mergeId" + mergeId
            }else{
                // id already taken, try another one
                return generateMergeId()
            }
        }
        return ""
    }
    fun hasMenuFoods(menuId: String): Boolean {
        foodDao?.let {
            foodQuery?.let { query ->
                val list = query.where().eq("menuId", menuId)
                        .and().eq("userName", CommonUtils.getUserNameDisplay()).query()
                return list.isNotEmpty()
            }
        }
        return false
    }

    fun mergeFoodsForMenu(): ArrayList<FoodDb> {
        // Builds a one-element list holding a merged menu for the current user and does not save
        // it. Foods with equal foodsName and foodsUnit collapse into one entry; the rest are
        // appended in the order met.
        val array = getAllFoods()
        val arrayMerge = ArrayList<FoodDb>()
        val gson = Gson()
        val mergeMenu = FoodDb()
        mergeMenu.userName = CommonUtils.getUserNameDisplay()
        mergeMenu.menuId = generateMergeId()
        mergeMenu.menuName = mContext.getString(R.string.merge_msg)
        val foods = ArrayList<SingleMenuDetailBean.FoodsBean>()
        for (food in array) {
            val foodListBean = gson.fromJson(food.foods, FoodListBean::class.java)
            for (singleFood in foodListBean.foods){
                // On a match, the food object first added to the list is changed in place.
                val mergeFood = foods.firstOrNull { it.foodsName == singleFood.foodsName && it.foodsUnit == singleFood.foodsUnit }
                if (mergeFood != null) {
                    val index = foods.indexOf(mergeFood)
                    val tempFood = foods[index]
                    // Amounts add as floats only when both sides have one, so "100" plus "50"
                    // gives "150.0". An empty amount on either side blanks the total, and it stays
                    // blank for later matches.
                    if(!tempFood.meterage.isNullOrEmpty()){
                        if (!singleFood.meterage.isNullOrEmpty())
                            tempFood.meterage = (tempFood.meterage.toFloat() + singleFood.meterage.toFloat()).toString()
                        else
                            tempFood.meterage = ""
                    }else{
                        tempFood.meterage = ""
                    }
                    // The merged item stays checked only if every occurrence was checked.
                    tempFood.isCheck = tempFood.isCheck && singleFood.isCheck
                    foods[index] = tempFood
                }else{
                    foods.add(singleFood)
                }
            }
        }
        // With no stored menus, the merged menu still gets an id and name but an empty foods list.
        val json = Gson().toJson(FoodListBean(foods))
        mergeMenu.foods = json
        arrayMerge.add(mergeMenu)
        return arrayMerge
    }
    fun getAllFoods(): List<FoodDb> {
        foodDao?.let {
            foodQuery?.let { query ->
                return query.where().eq("userName", CommonUtils.getUserNameDisplay()).query()

            }
        }
        return emptyList()
    }
    fun saveFood(food: FoodDb) {
        foodDao?.let {
            foodQuery?.let { query ->
                val list = query.where().eq("menuId", food.menuId)
                        .and().eq("userName", CommonUtils.getUserNameDisplay()).query()

                // An upsert keyed by menuId plus the current user. On a match, only foods and
                // menuName are copied onto the stored row; otherwise food is created exactly as
                // passed in.
                if (list.isEmpty())
                    it.create(food)
                else {
                    list[0].foods = food.foods
                    list[0].menuName = food.menuName
                    it.update(list[0])
                }
            }
        }
    }
}
