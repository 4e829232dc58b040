/*
 * Handles errors for a DeviceDetailPresenter whose view is a ShortcutControlView. It hides
 * loading, then shows an error with the ApiException's code, or -1 for any other Throwable;
 * nothing runs without a view.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.ShortcutControlView
import io.reactivex.functions.Consumer

class ReportErrorConsumer<T>(private val presenter: DeviceDetailPresenter) : Consumer<T> {
    override fun accept(t: T) {
        val it = t as Throwable
        (presenter.view as ShortcutControlView?)?.let { view ->
            view.hideLoading()
            if (it is ApiException) {
                view.showError("", it.code)
            } else {
                view.showError("", -1)
            }
        }
    }
}
