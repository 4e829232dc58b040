/*
 * Reports a failed request to the presenter's view: it hides loading and shows the ApiException
 * code, or -1 for any other error.
 */
package app.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class ErrorReportConsumer(private val presenter: PressureCookPresenter): Consumer<Throwable> {
    override fun accept(t: Throwable) {
        presenter.view?.let {
            it.hideLoading()
            if (t is ApiException) {
                it.showError("", t.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
