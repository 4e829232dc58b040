/*
 * Shows an RxJava error on the menu list view with the ApiException code, or -1 for other
 * Throwables, and leaves the loading indicator as it is.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdOtherMenuListView
import io.reactivex.functions.Consumer

class ErrorReportConsumer<T>(
    private val view: StdOtherMenuListView
) : Consumer<T> {
    override fun accept(err: T) {
        err as Throwable
        if (err is ApiException) {
            view.showError("", err.code)
        } else {
            view.showError("", -1)
        }
    }

}
