/*
 * Handles errors for a StartView: it hides loading and shows an empty message. The code is the
 * ApiException code, or -1 for any other Throwable.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.StartView
import io.reactivex.functions.Consumer

internal class ErrorConsumerT(val view: StartView): Consumer<Any?> {
    override fun accept(t: Any?) {
        t as Throwable
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }

}
