/*
 * Hides the fan view's loading state and shows an error with an empty string and the ApiException
 * code, or -1 for any other throwable.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.AirFanView
import io.reactivex.functions.Consumer

class ViewErrorConsumer3(private val view: AirFanView) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        view.hideLoading()
        val code = if (throwable is ApiException) throwable.code else -1
        view.showError("", code)
    }
}
