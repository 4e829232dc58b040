/*
 * Requests a product's menu categories through a MenuStore bound lazily as a singleton. The call
 * is composed with SchedulerUtils.ioToMain and delivers to the view through the result and error
 * consumers.
 */
package app.cook.presenter

import android.content.Context
import app.data.store.menu.MenuStore
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.cook.SingleMenuTypeView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleMenuTypePresenter(mContext:Context) : BasePresenter<SingleMenuTypeView>(){
    override val kodein: Kodein = Kodein.lazy {
        bind<MenuStore>() with singleton { MenuStore() }
    }

    private val mMode: MenuStore by instance()

    /**
     * Loads the menu categories of the product; the result goes to showSingleMenuType, a failure
     * to showError.
     */
    fun singleMenuType(productId: String) {
        // Without an attached view no request is made, and the consumers keep this view for the
        // whole request.
        val v = view ?: return
        v.showLoading()
        addDisposable(mMode.myService.getSingleMenuCategories(productId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(SingleMenuTypeResultConsumer(v), MenuTypeErrorConsumer(v)))
    }
}
