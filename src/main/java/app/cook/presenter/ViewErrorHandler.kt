/*
 * For the device-info view: hides loading, then reports an empty message with the ApiException
 * code, or -1 for other throwables.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.view.cook.DeviceInfoView
import io.reactivex.functions.Consumer

class ViewErrorHandler<T>(private val view: DeviceInfoView) : Consumer<T> {
    override fun accept(t: T) {
        val e = t as Throwable
        view.hideLoading()
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }

}
