/*
 * Expects a Throwable and reports it through the presenter's view, if attached: loading is hidden
 * and showError gets an empty message.
 */
package app.device.standard

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class PresenterErrorConsumer2<T>(private val presenter2: DeviceCookPresenter2) : Consumer<Any?> {
    override fun accept(t: Any?) {
        val e = t as Throwable
        presenter2.view?.let { lst ->
            lst.hideLoading()
            if (e is ApiException) {
                lst.showError("", e.code)
            } else {
                // -1 marks a failure that did not arrive as an ApiException.
                lst.showError("", -1)
            }
        }
    }

}
