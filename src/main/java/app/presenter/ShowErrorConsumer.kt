/*
 * Handles errors for a DeviceBigView. An ApiException is shown by its code with an empty message.
 * Any other Throwable is shown by its toString text with code -1.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.DeviceBigView
import io.reactivex.functions.Consumer

internal class ShowErrorConsumer(val view: DeviceBigView) : Consumer<Any?> {
    override fun accept(t: Any?) {
        t as Throwable
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError(t.toString(), -1)
        }
    }

}
