/*
 * Handles failed DeviceDetailPresenter requests: with a view attached, hides loading and shows an
 * ApiException's code, or -1 otherwise.
 */
package app.device.standard

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class CookErrorConsumer(private val presenter: DeviceDetailPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        val v = presenter.view
        v?.let {
            it.hideLoading()
            if (t is ApiException) {
                it.showError("", t.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
