/*
 * Loads cloud menus and collection lists for a MenuListView2 and syncs a menu code to a device,
 * using a MenuCodeRepository bound lazily as a singleton in the presenter's Kodein scope. Each
 * method subscribes to a request, keeps the Disposable through addDisposable and reports results
 * or errors to the view. Errors become an ApiException's code, or -1 for any other throwable. The
 * collect flag chosen at construction decides which repository call syncMenu makes.
 */
package app.cook.presenter

import app.data.store.menu.MenuCodeRepository
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.util.AppUtils
import app.view.cook.MenuListView2
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class MyCollectionPresenter(private val collect: Boolean = false) : BasePresenter<MenuListView2>() {
    override val kodein: Kodein = Kodein.lazy {
        bind<MenuCodeRepository>() with singleton { MenuCodeRepository() }
    }
    private val mMode: MenuCodeRepository by instance()

    /**
     * Does nothing when no view is attached. With collect true it calls fetchMenuCode, otherwise
     * updateMenuCode, and it reports the success flag through setRefreshing.
     */
    fun syncMenu(deviceId:String, menuId:String){
        val view = view
        if(view !=null){
            view.showEmpty()
            // Both callbacks use the view captured before the request, not the one attached when
            // the result arrives.
            val disposable = (if (collect) mMode.fetchMenuCode(deviceId, menuId) else mMode.updateMenuCode(deviceId, menuId))
                    .subscribe(Consumer<CodeBean> { result ->
                        view.hideLoading()
                        view.setRefreshing(result.success)
                    }, Consumer<Throwable> { throwable ->
                        view.hideLoading()
                        if (throwable is ApiException) {
                            view.showError("", (throwable as ApiException).code)
                        } else {
                            view.showError("", -1)
                        }
                    })
            addDisposable(disposable)
        }

    }


    /**
     * Shows the empty state first, then fills the list from the result's data. Both callbacks
     * re-read the view, so a result that arrives after the view is detached is dropped.
     */
    fun loadMenuInfo(id: String) {
        val view = view
        view?.showEmpty()
        val disposable = AppUtils.composeObservable(mMode.myService.getOneCloudList(id)).subscribe(Consumer { result ->
            // the view may have been detached while the request ran
            val view = this@MyCollectionPresenter.view
            if (view != null) {
                view.hideLoading()
                view.showMenuList(result.data)
            }
        }, Consumer { throwable ->
            val view = this@MyCollectionPresenter.view
            if (view != null) {
                view.hideLoading()
                if (throwable is ApiException) {
                    view.showError("", (throwable as ApiException).code)
                } else {
                    view.showError("", -1)
                }
            }
        })
        addDisposable(disposable)
    }

    /**
     * isLoading only controls whether the empty state is shown first; results go to the same
     * showMenuList that loadMenuInfo uses.
     */
    fun loadCollectionStatus(id: String, isLoading :Boolean) {
        val view = view
        if (isLoading) {
            view?.showEmpty()
        }
        val disposable = AppUtils.composeAndCheck(mMode.myService.getSingleCollection(id),
                "myService.getSingleColle…chedulerUtils.ioToMain())").subscribe(Consumer { result ->
            // the view may have been detached while the request ran
            val view = this@MyCollectionPresenter.view
            if (view != null) {
                view.hideLoading()
                view.showMenuList(result.data)
            }
        }, Consumer { throwable ->
            val view = this@MyCollectionPresenter.view
            if (view != null) {
                view.hideLoading()
                if (throwable is ApiException) {
                    view.showError("", (throwable as ApiException).code)
                } else {
                    view.showError("", -1)
                }
            }
        })
        addDisposable(disposable)
    }
}
