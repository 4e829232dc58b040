/*
 * Passes a Boolean result to the DeviceBigView as the flag for the device identified by mac.
 */
package app.presenter

import app.view.DeviceBigView
import io.reactivex.functions.Consumer

class ToggleConsumer(private val view: DeviceBigView, presenter: AdHost, private val mac: String) : Consumer<Any> {
    override fun accept(t: Any) {
        val result = t as Boolean
        view.setDeviceFlag(mac, result)
    }
}
