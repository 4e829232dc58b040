/*
 * Handles an RxJava error for the device detail presenter's StdCookView: it hides loading, then
 * shows the ApiException code or -1. Nothing happens while no view is attached.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdCookView
import io.reactivex.functions.Consumer

class ErrorViewConsumer<T>(
    private val presenter: DeviceDetailPresenter
) : Consumer<T> {
    override fun accept(err: T) {
        err as Throwable
        (presenter.view as StdCookView?)?.let {
            it.hideLoading()
            if (err is ApiException) {
                it.showError("", err.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
