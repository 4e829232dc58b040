/*
 * Handles a failure emitted to an RxJava consumer: it hides the menu detail view's loading state
 * and reports an empty message with the ApiException's code, or -1 for anything else.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.MenuDetailView
import io.reactivex.functions.Consumer

class ErrorReporter<T>(private val view: MenuDetailView) : Consumer<T> {
    override fun accept(t: T) {
        t.let {
            view.run {
                hideLoading()
                when (it) {
                    is ApiException -> {
                        showError("", it.code)
                    }
                    else -> {
                        showError("", -1)
                    }
                }
            }
        }
    }

}
