/*
 * Error handler for a LoginView that shows an empty message with code -1 for every error.
 */
package app.presenter

import app.view.LoginView
import io.reactivex.functions.Consumer

class ErrorConsumer3(private val view: LoginView): Consumer<Any> {
    override fun accept(t: Any?) {
        val e = t as Throwable
        view.showError("", -1)
    }
}
