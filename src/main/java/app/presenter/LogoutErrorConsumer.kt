/*
 * Error handler for a ConnectionView: it hides loading and shows -1, whatever the error was.
 */
package app.presenter

import app.view.ConnectionView
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class LogoutErrorConsumer<T>(val view: ConnectionView):Consumer<T>{
    override fun accept(t: T) {
        val throwable:Throwable = t as Throwable
        view?.hideLoading()
        view?.showError("", -1)
    }
}
