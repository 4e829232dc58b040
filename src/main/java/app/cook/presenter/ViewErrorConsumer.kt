/*
 * Shows a stream error on a custom-cook view after hiding loading: an ApiException's own code,
 * otherwise -1, with an empty message.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.CustomCookView
import io.reactivex.functions.Consumer

class ViewErrorConsumer<T>(private val view: CustomCookView) : Consumer<T> {
    override fun accept(t: T) {
        val e = t as Throwable
        view.hideLoading()
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }
}
