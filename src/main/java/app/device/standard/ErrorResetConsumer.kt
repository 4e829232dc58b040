/*
 * Shows an RxJava error on the menu list view: it hides loading first, then passes the
 * ApiException code, or -1 for any other Throwable.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdOtherMenuListView
import io.reactivex.functions.Consumer

class ErrorResetConsumer<T>(
    private val view: StdOtherMenuListView
) : Consumer<T> {
    override fun accept(err: T) {
        err as Throwable
        view.hideLoading()
        if (err is ApiException) {
            view.showError("", err.code)
        } else {
            view.showError("", -1)
        }
    }

}
