/*
 * Error handler for SingleCookPresenter's Rx calls: it hides loading, then shows the ApiException
 * code, or -1 for any other error.
 */
package app.cook.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

internal class CookPresenterErrorConsumer<T>(private val presenter: SingleCookPresenter) : Consumer<T> {
    override fun accept(error: T) {

        error as Throwable

        // Nothing is shown when the presenter has no view attached.
        presenter.view?.let {
            it.hideLoading()

            if (error is ApiException) {
                it.showError("", error.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
