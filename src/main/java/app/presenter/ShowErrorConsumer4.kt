/*
 * Shows a failed UserInfoPresenter request on its view if one is attached, taking the message and
 * code from ErrorUtils.
 */
package app.presenter

import app.exception.ErrorUtils
import app.view.TemperatureView
import io.reactivex.functions.Consumer

class ShowErrorConsumer4(private val presenter: UserInfoPresenter) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // The view is read when the error arrives, so a detached presenter drops the error; a view
        // that is not a TemperatureView fails the cast.
        val view = presenter.view as TemperatureView?
        if (view != null) {
            view!!.hideLoading()
            val message = ErrorUtils.getErrorMessage(e)
            // The server code of an ApiException, else -1.
            val code = ErrorUtils.errorCode
            view!!.showError(message, code)
        }
    }
}
