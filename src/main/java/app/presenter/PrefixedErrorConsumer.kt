/*
 * Hides loading and shows an error: an ApiException with "3" and its code, any other throwable
 * with an empty string and -1.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.CheckSnView
import io.reactivex.functions.Consumer

class PrefixedErrorConsumer(private val view: CheckSnView) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        view.hideLoading()
        if (throwable is ApiException) {
            view.showError("3", throwable.code)
        } else {
            view.showError("", -1)
        }
    }
}
