/*
 * Error handler for a SwitchView: it always hides loading first, then reports the error in one of
 * two ways depending on its type.
 */
package app.presenter

import app.module.choose.ApiException
import app.exception.ErrorUtils
import app.view.SwitchView
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class DeviceListErrorConsumer<T>(private val view: SwitchView):Consumer<T>{
    override fun accept(t: T) {
        val throwable:Throwable = t as Throwable
        view?.hideLoading()
        if (throwable is ApiException) {
            // Server errors do not show a message; they set the switch level to false along with
            // the server code.
            view.setSwitchLevel(false, throwable.code)
        }else{
            // Message and code both come from ErrorUtils, and the arguments are evaluated left to
            // right.
            view.showError(ErrorUtils.getErrorMessage(throwable), ErrorUtils.errorCode)
        }
    }
}
