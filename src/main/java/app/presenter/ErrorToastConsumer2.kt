/*
 * Error handler that hides loading and shows an empty message with the ApiException code, or -1
 * for any other throwable.
 */
package app.presenter

import app.view.ThirdAccountView
import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class ErrorToastConsumer2<T : Throwable>(private val view: ThirdAccountView) : Consumer<T> {
    override fun accept(t: T) {
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }
}
