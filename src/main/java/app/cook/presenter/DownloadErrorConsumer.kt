/*
 * Error handler bound to one CookStartView: it hides loading and shows the ApiException code, or
 * -1 for any other error.
 */
package app.cook.presenter

import app.view.cook.CookStartView
import app.module.choose.ApiException
import io.reactivex.functions.Consumer

internal class DownloadErrorConsumer<T>(private val view: CookStartView) : Consumer<T> {
    override fun accept(error: T) {

        error as Throwable

        // The view is the one captured at subscription, so it is used even if the presenter has
        // detached it since.
        view.let {
            it.hideLoading()

            if (error is ApiException) {
                it.showError("", error.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
