/*
 * Reports a HomePresenter failure to its view, if one is attached. getErrorMessage runs before
 * ErrorUtils.errorCode is read.
 */
package app.presenter

import app.exception.ErrorUtils
import io.reactivex.functions.Consumer

class PresenterErrorConsumer3(private val presenter: HomePresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        presenter.view?.showError(ErrorUtils.getErrorMessage(t), ErrorUtils.errorCode)
    }
}
