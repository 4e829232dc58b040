/*
 * Error handler for a PressureView that hides loading and shows an error code: the code from an
 * ApiException, or -1 for any other Throwable.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.PressureView
import io.reactivex.functions.Consumer

class ErrorCodeConsumer2(private val view: PressureView) : Consumer<Any> {
    override fun accept(t: Any?) {
        val throwable = t as Throwable
        view.hideLoading()
        when(throwable) {
            is ApiException -> {
                view.showError("", throwable.code)
            }
            else -> {
                view.showError("", -1)
            }
        }
    }

}
