/*
 * Hides loading on an AirQueryView, then calls showError with empty text and an ApiException's
 * code, or -1 for other errors.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.AirQueryView
import io.reactivex.functions.Consumer

internal class ViewErrorConsumer(private val view: AirQueryView): Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }

}
