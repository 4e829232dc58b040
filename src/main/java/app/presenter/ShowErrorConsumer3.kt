/*
 * Reports a failed request to an AirFanView: it hides loading, then shows an empty message with
 * the ApiException's code, or -1 for any other throwable.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.AirFanView
import io.reactivex.functions.Consumer

class ShowErrorConsumer3<T>(private val presenter_: AirFanView) : Consumer<T> {

    override fun accept(t: T) {
        t as Throwable
        presenter_.apply {
            hideLoading()
            if (t is ApiException) {
                showError("", returnErrorCode = t.code)
            } else {
                showError("", returnErrorCode = -1)
            }
        }
    }

}
