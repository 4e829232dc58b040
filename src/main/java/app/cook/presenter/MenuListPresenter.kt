package app.cook.presenter

import app.data.store.menu.MenuDataStore
import app.module.choose.ApiException
import app.util.SchedulerUtils
import app.mvp.BasePresenter
import app.view.cook.SingleMenuView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Binds MenuDataStore lazily as a singleton, so one model instance serves this presenter's whole
 * Kodein scope.
 */
class MenuListPresenter : BasePresenter<SingleMenuView>(){
    override val kodein: Kodein = Kodein.lazy {
        bind<MenuDataStore>() with singleton { MenuDataStore() }
    }

    private val mModel:MenuDataStore by instance()

    /**
     * Loads the single-product menus matching the key word, type and menu type and shows them on
     * the view; the server code of an ApiException, otherwise -1, goes to showError.
     */
    fun getMenuList(keyWord: String, type: String, menuType: String) {
        val params = hashMapOf("keyWord" to keyWord, "type" to type, "menuType" to menuType)
        val disposable = mModel.myService.getSingleParentMenus(params)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ bean ->
                    view?.let {
                        it.hideLoading()
                        it.showSingleMenuInfo(bean)
                    }
                }, { e ->
                    view?.let {
                        it.hideLoading()
                        it.showError("", if (e is ApiException) e.code else -1)
                    }
                })
        addDisposable(disposable)
    }
}
