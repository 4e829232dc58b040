/*
 * Reports a failed request to a MenuListView2: it hides loading, then passes showError the
 * ApiException's code, or -1 for any other error.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.MenuListView2
import io.reactivex.functions.Consumer

class CustomCookErrorConsumer<T>(private val view: MenuListView2) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", t.code)
        } else view.showError("", -1)
    }
}
