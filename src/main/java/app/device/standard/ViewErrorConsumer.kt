/*
 * Hides loading on the given view, then shows an error with an empty message and the ApiException
 * code, or -1 for other throwables.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdCategoryView
import io.reactivex.functions.Consumer

class ViewErrorConsumer<T>(private val view: StdCategoryView) : Consumer<Any?> {
    override fun accept(t: Any?) {
        val e = t as Throwable
        view.hideLoading()
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }

}
