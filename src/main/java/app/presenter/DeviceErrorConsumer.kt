/*
 * Handles errors on AddDevicePresenter3 streams: it hides loading and shows an error with an empty
 * message. The code is the ApiException code when there is one and -1 for any other Throwable. It
 * does nothing when the presenter has no view.
 */
package app.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

internal class DeviceErrorConsumer(val presenter: AddDevicePresenter3): Consumer<Any?> {
    override fun accept(t: Any?) {
        t as Throwable
        presenter.view?.also {
            it.hideLoading()
            if (t is ApiException) {
                it.showError("", t.code)
            } else {
                it.showError("", -1)
            }
        }
    }

}
