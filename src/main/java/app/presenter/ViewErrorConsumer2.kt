/*
 * Error consumer for AdHost: hides loading, then calls showError with the ApiException code, or -1
 * for other throwables, while a view is attached.
 */
package app.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class ViewErrorConsumer2<T>(private val presenter: AdHost) : Consumer<T> {
    override fun accept(t: T) {
        (t as Throwable).apply {
            presenter.view?.apply {
                hideLoading()
                if (t is ApiException) {
                    showError("", t.code)
                } else {
                    showError("", -1)
                }
            }
        }
    }

}
