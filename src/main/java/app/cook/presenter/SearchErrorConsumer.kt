/*
 * Reports a failed search to the view, with a message from the throwable and the current
 * ErrorUtils code.
 */
package app.cook.presenter

import app.exception.ErrorUtils
import io.reactivex.functions.Consumer

class SearchErrorConsumer<T>(private val presenter: SearchHistoryPresenter) : Consumer<T> {
    override fun accept(t: T) {
        val e = t as Throwable
        presenter.viewGo { showError(ErrorUtils.getErrorMessage(e), ErrorUtils.errorCode) }
    }
}
