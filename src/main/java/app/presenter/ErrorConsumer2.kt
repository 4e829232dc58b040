/*
 * Shows a Throwable on the SearchPresenter's current view, using ErrorUtils.getErrorMessage for
 * the text and ErrorUtils.errorCode for the code.
 */
package app.presenter

import app.exception.ErrorUtils
import io.reactivex.functions.Consumer

class ErrorConsumer2(private val view: SearchPresenter): Consumer<Any> {
    override fun accept(t: Any?) {
        val e = t as Throwable
        view.view?.showError(ErrorUtils.getErrorMessage(e), ErrorUtils.errorCode)
    }
}
