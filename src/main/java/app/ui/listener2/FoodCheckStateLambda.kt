/*
 * Handles a food check change in three steps. It marks the FoodsBean at that index in resultData,
 * re-binds the list by setting the adapter again, then tells the basket adapter's food listener
 * which FoodDb and food changed.
 */
package app.ui.listener2

import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.ui.adapter.BasketAdapter
import com.pelralia.thesuns.ui.adapter.FoodAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Description：<食材选择事件处理>
 * */
class FoodCheckStateLambda(
    val resultData: MutableList<Any>,
    val foodAdapter: FoodAdapter,
    val foodRv: RecyclerView,
    val foodDb: FoodDb,
    val holder: SuperViewHolder,
    val basketAdapter: BasketAdapter,
    val item: FoodDb,
    val layoutPosition: Int
) : (Int, Boolean) -> Unit {

    override fun invoke(position: Int, isChecked: Boolean) {
        // The cast throws if the entry at this index is not a FoodsBean.
        val listBean = resultData[position] as SingleMenuDetailBean.FoodsBean
        listBean.isCheck = isChecked

        resultData[position] = listBean

        foodAdapter.foodList = resultData
        // Setting the adapter again makes the RecyclerView rebind its rows from the new list.
        foodRv.adapter = foodAdapter

        basketAdapter.getFoodChangeListener()?.invoke(foodDb, listBean)
    }
}
