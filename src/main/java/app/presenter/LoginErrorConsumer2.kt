/*
 * On any failure in the password flow, hides loading and shows the message ErrorUtils builds for
 * the Throwable, always with code -1.
 */
package app.presenter

import app.exception.ErrorUtils
import io.reactivex.functions.Consumer

internal class LoginErrorConsumer2(val presenter: SetPasswordPresenter): Consumer<Any?> {
    override fun accept(t: Any?) {
        t as Throwable
        presenter.view?.also {
            it.hideLoading()
            it.showError(ErrorUtils.getErrorMessage(t), -1)

        }
    }

}
