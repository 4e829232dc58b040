/*
 * Hides loading on a TimerListView and shows an error with empty text, carrying an ApiException's
 * code or -1 otherwise.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.TimerListView
import io.reactivex.functions.Consumer

internal class ThrowableConsumer2(private val view: TimerListView): Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }

}
