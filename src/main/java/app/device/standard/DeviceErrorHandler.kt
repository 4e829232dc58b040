/*
 * Rx error callback for CookDetailPresenter: when a view is attached, it hides loading and shows
 * an empty-message error with the ApiException code, or -1 otherwise.
 */
package app.device.standard

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class DeviceErrorHandler<T>(
    private val presenter: CookDetailPresenter
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        val view = presenter.view
        if (view != null) {
            view.hideLoading()
            if (throwable is ApiException) {
                view.showError("", throwable.code)
            } else {
                view.showError("", -1)
            }
        }
    }
}
