/*
 * Handles errors for SmsPresenter by hiding the TimerView's loading state. It then shows an error
 * with an empty message and the ApiException's code, or -1 for any other Throwable.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.TimerView
import io.reactivex.functions.Consumer

class ControlErrorConsumer<T>(private val presenter: SmsPresenter) : Consumer<T> {
    override fun accept(t: T) {
        val it = t as Throwable
        (presenter.view as TimerView?)?.hideLoading()
        if (it is ApiException) {
            (presenter.view as TimerView?)?.showError("", it.code)
        } else {
            (presenter.view as TimerView?)?.showError("", -1)
        }
    }
}
