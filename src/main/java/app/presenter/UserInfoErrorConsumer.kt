/*
 * On a failed request it hides loading, then shows ErrorUtils' message for the error together with
 * ErrorUtils.errorCode.
 */
package app.presenter

import app.exception.ErrorUtils
import io.reactivex.functions.Consumer

class UserInfoErrorConsumer(private val presenter: UserInfoPresenter): Consumer<Throwable> {
    override fun accept(t: Throwable) {
        presenter.view?.let {
            it.hideLoading()
            it.showError(ErrorUtils.getErrorMessage(t), ErrorUtils.errorCode)
        }
    }
}
