package app.presenter

import app.mvp.BasePresenter
import app.view.OtherMenuView
import app.data.store.PlainRepo
import app.rx2.IoMainTransformer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class PressureMenuPresenter : BasePresenter<OtherMenuView>() , KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with provider { PlainRepo() }
    }
    private val mModel: PlainRepo by instance()

    /**
     * Loads the product's pressure menu categories; the consumers hide loading and pass the
     * categories, or the error code, to the view.
     */
    fun getMenus(productId: String) {
        view?.let { v ->
            v.showEmpty()
            addDisposable(mModel.myService.getPressureMenuCategories(productId).compose(IoMainTransformer())
                    .subscribe(PressureMenuConsumer(v), PressureErrorConsumer(v)))
        }
    }

    /**
     * Loads the product's pressure menus of one category matching the key word.
     */
    fun getOtherMenus(productId: String, keyWord: String, categoryId: String) {
        view?.let { v ->
            v.showEmpty()
            val params = hashMapOf("productId" to productId, "keyWord" to keyWord, "categoryId" to categoryId)
            addDisposable(mModel.myService.getPressureMenuList(params).compose(IoMainTransformer())
                    .subscribe(PressureMenuSuccessConsumer(v), MenuListErrorConsumer(v)))
        }
    }
}
