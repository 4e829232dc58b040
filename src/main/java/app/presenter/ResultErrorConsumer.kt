/*
 * Handles errors for FindPasswordPresenter's ModeView. After loading is hidden, an ApiException
 * becomes setModeState(false, code), and any other Throwable goes to showError with the message
 * and code supplied by ErrorUtils.
 */
package app.presenter

import app.exception.ErrorUtils
import app.module.choose.ApiException
import app.view.ModeView
import io.reactivex.functions.Consumer

class ResultErrorConsumer<T>(private val presenter: FindPasswordPresenter) : Consumer<T> {
    override fun accept(t: T) {
        val it = t as Throwable
        (presenter.view as ModeView?)?.let { view ->
            view.hideLoading()
            if (it is ApiException) {
                view.setModeState(false, it.code)
            } else {
                view.showError(ErrorUtils.getErrorMessage(it), ErrorUtils.errorCode)
            }
        }
    }
}
