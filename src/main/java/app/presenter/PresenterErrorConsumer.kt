/*
 * After hiding loading on BindPhonePresenter's attached view, an ApiException turns the progress
 * state off with its code. Any other value is cast to Throwable and shown with ErrorUtils' message
 * and code.
 */
package app.presenter

import app.exception.ErrorUtils
import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class PresenterErrorConsumer<T>(private val presenter: BindPhonePresenter) : Consumer<T> {

    override fun accept(t: T) {
        t.let {
            presenter.view?.run {
                hideLoading()
                when (it) {
                    is ApiException -> {
                        setProgressState(false, it.code)
                    }
                    else -> {
                        showError(ErrorUtils.getErrorMessage(it as Throwable), ErrorUtils.errorCode)
                    }
                }
            }
        }
    }


}
