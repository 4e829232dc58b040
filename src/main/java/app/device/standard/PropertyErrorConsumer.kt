/*
 * Reports a failed property request by casting the input to Throwable, hiding loading when a view
 * is attached, and showing an ApiException's code or -1 otherwise.
 */
package app.device.standard

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class PropertyErrorConsumer<T>(private val presenter: StdDeviceMorePresenter) : Consumer<Any> {

    override fun accept(t: Any) {
        val error = t as Throwable
        val stdView = presenter.view ?: return
        stdView.hideLoading()
        if (error is ApiException) {
            stdView.showError("", error.code)
        } else {
            stdView.showError("", -1)
        }
    }

}
