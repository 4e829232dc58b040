/*
 * Handles an RxJava error for the presenter's StdSecondaryView: it hides loading, then shows the
 * ApiException code, or -1 for any other Throwable.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdSecondaryView
import io.reactivex.functions.Consumer

class ErrorCallbackConsumer<T>(
    private val presenter: CookDetailPresenter
) : Consumer<T> {
    override fun accept(err: T) {
        err as Throwable
        (presenter.view as StdSecondaryView?)?.let {
            it.hideLoading()
            if (err is ApiException) {
                it.showError("", err.code)
            } else {
                it.showError("", -1)
            }
        }
    }

}
