package app.device.standard

import app.data.db.SceneRepository
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.standard.StdOtherMenuListView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Loads the standardized (other) menu lists for StdMenuListFragment.
 */
class MenuListPresenter : BasePresenter<StdOtherMenuListView>() {

    // Binds the model as a singleton
    private object MenuListKodeinInit: (Kodein.MainBuilder) -> Unit {
        override fun invoke(builder: Kodein.MainBuilder) {
            builder.bind<SceneRepository>() with builder.singleton {
                SceneRepository()
            }
        }
    }

    /**
     * The builder lambda is an object because this binding needs no context.
     */
    override val kodein: Kodein = Kodein.lazy(false, MenuListKodeinInit)

    /**
     * Resolved lazily from the container on first access, as a single shared instance.
     */
    private val mModel: SceneRepository by instance()

    /**
     * Loads the standardized menus of one category for the current product; ListRefreshConsumer
     * hides the loading dialog and shows them with showOtherMenuList.
     */
    fun getOtherMenuList(categoryId: Int) {
        val view = view ?: return
        view.showEmpty()
        val map = hashMapOf("productId" to UserInfo.device.productId, "categoryId" to categoryId.toString())
        addDisposable(mModel.myService.getOtherMenuList(map)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(ListRefreshConsumer(view), ErrorResetConsumer(view)))
    }

    /**
     * Searches the current product's standardized menus of a category (0: any) by keyword; the
     * results go to showOtherMenuList.
     */
    fun searchOtherMenus(keyWord: String, categoryId: Int) {
        val view = view ?: return
        view.showEmpty()
        addDisposable(mModel.myService.searchOtherMenus(UserInfo.device.productId.toInt(), keyWord, categoryId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(ListRefreshConsumer(view), ErrorResetConsumer(view)))
    }
}
