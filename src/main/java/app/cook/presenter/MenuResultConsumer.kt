/*
 * Success handler for the single-menu request: it hides loading and passes the SingleMenuBean to
 * showSingleMenu with the refresh flag fixed at subscription.
 */
package app.cook.presenter

import com.pelralia.thesuns.mvp.model.bean.SingleMenuBean
import app.view.cook.CookStartView
import io.reactivex.functions.Consumer

internal class MenuResultConsumer<T>(private val view: CookStartView,
                                        private val presenter: DownloadMenuPresenter,
                                        private val typeMap: HashMap<String,Int>, private val refresh: Boolean) : Consumer<T> {
    override fun accept(result: T) {

        // A result of any other type throws ClassCastException here.
        result as SingleMenuBean

        view.let {
            it.hideLoading()
            it.showSingleMenu(result, refresh)
        }
    }
}
