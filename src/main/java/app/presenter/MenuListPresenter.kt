package app.presenter

import app.mvp.BasePresenter
import app.view.MenuView
import app.data.store.PlainRepo
import app.module.choose.ApiException
import app.rx2.IoMainTransformer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class MenuListPresenter : BasePresenter<MenuView>() , KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with provider { PlainRepo() }
    }
    private val mModel: PlainRepo by instance()

    /**
     * Loads the menus matching the key word, type and menu type and shows them on the view; the
     * server code of an ApiException, otherwise -1, goes to showError.
     */
    fun getMenus(keyWord: String, type: String, menuType: String) {
        val params = hashMapOf("keyWord" to keyWord, "type" to type, "menuType" to menuType)
        addDisposable(mModel.myService.getMenuList(params)
                .compose(IoMainTransformer())
                .subscribe({ bean ->
                    view?.let {
                        it.hideLoading()
                        it.showMenus(bean)
                    }
                }, { e ->
                    view?.let {
                        it.hideLoading()
                        it.showError("", if (e is ApiException) e.code else -1)
                    }
                }))
    }
}
