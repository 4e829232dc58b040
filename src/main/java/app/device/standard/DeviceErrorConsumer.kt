/*
 * Hides loading on the presenter's view and shows an error with an empty message; nothing happens
 * while the presenter has no view.
 */
package app.device.standard

import app.module.choose.ApiException
import io.reactivex.functions.Consumer

class DeviceErrorConsumer<T>(private val presenter3: DeviceCookPresenter2) : Consumer<Any?> {
    override fun accept(t: Any?) {
        val e = t as Throwable
        (presenter3).view?.let { lst ->
            lst.hideLoading()
            if (e is ApiException) {
                // ApiException passes its own code through; any other Throwable reports -1.
                lst.showError("", e.code)
            } else {
                lst.showError("", -1)
            }
        }
    }

}
