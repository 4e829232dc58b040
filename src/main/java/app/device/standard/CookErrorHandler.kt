/*
 * Rx error callback for DeviceCookPresenter: when its view is a StdOtherMenuView, it hides loading
 * and shows an empty-message error with the ApiException code, or -1 otherwise.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdOtherMenuView
import io.reactivex.functions.Consumer

class CookErrorHandler<T>(private val presenter: DeviceCookPresenter) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        val view = (presenter.view as? StdOtherMenuView) ?: return
        view.hideLoading()
        if (throwable is ApiException) {
            view.showError("", throwable.code)
        } else {
            view.showError("", -1)
        }
    }
}
