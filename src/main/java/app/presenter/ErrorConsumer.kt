/*
 * Any error delivered here switches the view's device state off through setDeviceOn(false).
 */
package app.presenter

import app.view.DeviceBigView
import io.reactivex.functions.Consumer

class ErrorConsumer<T>(private val view: DeviceBigView) : Consumer<Any> {
    override fun accept(it: Any) {
        val throwable = it as Throwable
        view.setDeviceOn(false)
    }
}
