package app.cook.presenter

import app.exception.ErrorUtils
import io.reactivex.functions.Consumer

/**
 * The message comes from the throwable, the code from ErrorUtils.errorCode (a server code, else -1).
 */
class SearchErrorHandler<T>(private val presenter: SearchHistoryPresenter) : Consumer<T> {
    override fun accept(t: T) {
        val e = t as Throwable
        presenter.viewGo { showError(ErrorUtils.getErrorMessage(e), ErrorUtils.errorCode) }
    }
}
