package app.presenter

import android.content.Context
import app.data.store.menu.FoodModel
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
        bind<FoodModel>() with singleton { FoodModel(mContext) }
    }
    private val foodModel: FoodModel by instance()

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

    fun saveShowType(type: Int) {
        showType = type
    }

}
