/*
 * Reports a failed request to a device list view by hiding loading and showing the API error code,
 * or -1 for any other throwable.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.DeviceListView
import io.reactivex.functions.Consumer

class ErrorHandler<T>(private val view: DeviceListView) : Consumer<T> {
    override fun accept(t: T) {
        val error = t as Throwable
        view.hideLoading()
        if (error is ApiException) {
            view.showError("", error.code)
        } else {
            view.showError("", -1)
        }
    }
}
