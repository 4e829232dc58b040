/*
 * Failure consumer for a DeviceDetailView: it ends loading, then shows an empty message with the
 * ApiException's code, or -1 for any other throwable.
 */
package app.presenter

import app.module.choose.ApiException
import app.view.DeviceDetailView
import io.reactivex.functions.Consumer

class DeviceErrorConsumer3(private val view: DeviceDetailView): Consumer<Throwable>{
    override fun accept(t: Throwable) {
        view.hideLoading()
        if(t is ApiException) {
            view.showError("", t.code)
        } else{
            view.showError("", -1)
        }
    }
}
