/*
 * Error consumer for a ShareView that hides loading, then reports an ApiException's code, or -1
 * for anything else, with an empty message.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.ShareView
import io.reactivex.functions.Consumer

class ErrorHandler2(
    val view: ShareView
) : Consumer<Any> {
    override fun accept(t: Any?) {
        view.run {
            hideLoading()
            if (t is ApiException) {
                showError("", t.code)
            } else {
                showError("", -1)
            }
        }
    }
}
