/*
 * Error callback for DeviceNamePresenter's rename request: it hides the loading indicator and
 * shows an ApiException's code, or -1 for any other error.
 */
package app.cook.presenter

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class DeviceNameErrorConsumer<T>(private val presenter: DeviceNamePresenter) : Consumer<Any?> {
    @Throws(Exception::class)
    override fun accept(t: Any?) {

        val error = t as Throwable
        // The presenter's view is nullable, so nothing happens when no view is attached.
        presenter.view?.apply {
            hideLoading()
            var code: Int
            if (error is ApiException) {
                code = error.code
            } else {
                code = -1
            }
            showError("", code)
        }

    }
}
