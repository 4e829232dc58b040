/*
 * Turns a failed device-detail request into a hidden loading indicator and an error code shown on
 * the view.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.DeviceDetailView
import io.reactivex.functions.Consumer

class DetailErrorConsumer<T>(private val view: DeviceDetailView) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val e = t as Throwable
        view.hideLoading()
        var code: Int
        // An ApiException supplies its own code, and any other Throwable is reported as -1.
        if (e is ApiException) {
            code = e.code
        } else {
            code = -1
        }
        view.showError("", code)
    }
}
