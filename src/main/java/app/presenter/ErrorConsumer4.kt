/*
 * Ends loading on a TimerView and shows an error with empty text, using an ApiException's code or
 * -1 for any other throwable.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.TimerView
import io.reactivex.functions.Consumer

internal class ErrorConsumer4(private val view: TimerView): Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }

}
