/*
 * On an SmsPresenter stream error, hides the TimerView's loading state. It then shows an
 * empty-message error with the ApiException code, or -1 for other errors, and does nothing without
 * an attached view.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.TimerView
import io.reactivex.functions.Consumer

class PresenterErrorConsumer2(private val presenter: SmsPresenter) : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(t: Throwable?) {

        (presenter.view as TimerView?)?.let {

            it.hideLoading()

            if (t is ApiException) {
                it.showError("", t.code)
            } else {
                it.showError("", -1)
            }

        }

    }
}
