/*
 * Loads menu info for a classification and routes either the result or the error to a MenuInfoView
 * through two nested consumers.
 */
package app.presenter

import android.content.Context
import app.data.store.ModelRepository
import app.mvp.BasePresenter
import app.rx2.IoMainTransformer
import app.module.choose.ApiException
import app.view.MenuInfoView
import com.pelralia.thesuns.mvp.model.bean.MenuInfoBean
import io.reactivex.functions.Consumer

class MenuPresenter: BasePresenter<MenuInfoView>() {

    lateinit var menuModel: ModelRepository

    fun loadMenuInfo(classify: String) {
        val view = view ?: return
        view.showEmpty()
        // The view is cast to Context to build the repository, so the attached view must be a
        // Context; each call creates a new repository.
        menuModel = ModelRepository(view as Context)
        menuModel.myService.menuInfo(classify).compose(IoMainTransformer()).subscribe(MenuLoadConsumer(view),
                MenuErrorConsumer(view)
        ).also { addDisposable(it) }
    }

    internal class MenuLoadConsumer(private val view: MenuInfoView): Consumer<MenuInfoBean> {

        override fun accept(responseBean: MenuInfoBean?) {
            view.showMenuInfo(responseBean!!)
            view.hideLoading()
        }
    }

    /**
     * Hides loading before reporting, so the view leaves its loading state on failure as well as
     * on success.
     */
    internal class MenuErrorConsumer(private val view: MenuInfoView): Consumer<Throwable> {

        override fun accept(t: Throwable?) {
            view.hideLoading()
            if (t is ApiException) {
                view.showError("", t.code)
            } else {
                // Any throwable that is not an ApiException is shown with code -1.
                view.showError("", -1)
            }
        }
    }

}
