/*
 * Casts each item to Throwable, hides the view's loading and shows an error with empty text and
 * the ApiException code, or -1 for any other throwable.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdDeviceView
import io.reactivex.functions.Consumer

class ErrorReportConsumer2(private val view: StdDeviceView) : Consumer<Any> {
    override fun accept(it: Any) {
        it as Throwable
        view.hideLoading()
        when(it){
            is ApiException -> {
                view.showError("", it.code)
            }
            else -> {
                view.showError("", -1)
            }
        }
    }
}
