/*
 * On a stream error, ends a DeviceDetailView's loading state. It then shows an empty-message error
 * with the ApiException code, or -1 otherwise.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.DeviceDetailView
import io.reactivex.functions.Consumer

class LoadingErrorConsumer(val view: DeviceDetailView) : Consumer<Throwable> {
    override fun accept(t: Throwable) {

        if (t is ApiException) {
            view.hideLoading()
            view.showError("", t.code)
        } else {
            view.hideLoading()
            view.showError("", -1)
        }
    }
}
