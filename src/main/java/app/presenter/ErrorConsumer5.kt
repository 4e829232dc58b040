/*
 * Ends the pressure view's loading state and shows the error, using the ApiException code when
 * there is one and -1 for any other throwable.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.PressureView
import io.reactivex.functions.Consumer

class ErrorConsumer5(private val view: PressureView) : Consumer<Throwable> {
    override fun accept(p1: Throwable) {
        view.run {
            hideLoading()
            if(p1 is ApiException) {
                showError("",p1.code)
            } else {
                showError("",-1)
            }
        }
    }
}
