/*
 * Reports errors to the presenter's current view, which it looks up for each error, and does
 * nothing if no view is attached.
 */
package app.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

internal class DeviceErrorConsumer2(
        private val presenter: AdHost
): Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        val view = presenter.view
        view?.let {
            it.hideLoading()
            // API errors pass their code with empty text; any other throwable passes its text with
            // code -1.
            if (t is ApiException) {
                it.showError("", t.code)
            } else {
                it.showError(t!!.toString(), -1)
            }
        }
    }
}
