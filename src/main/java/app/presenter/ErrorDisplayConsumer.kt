/*
 * Error handler for RegisterPresenter subscriptions. An ApiException sets the web state to false
 * with its code. Any other error shows ErrorUtils' message and code. It does nothing without a
 * view.
 */
package app.presenter

import app.module.choose.ApiException
import app.exception.ErrorUtils
import io.reactivex.functions.Consumer

class ErrorDisplayConsumer<T : Throwable>(private val presenter: RegisterPresenter) : Consumer<T> {
    override fun accept(t: T) {
        presenter.view?.also {
            it.hideLoading()
            if (t is ApiException) {
                it.setWebState(false, t.code)
            } else {
                val errorMsg = ErrorUtils.getErrorMessage(t)
                it.showError(errorMsg, ErrorUtils.errorCode)
            }
        }
    }
}
