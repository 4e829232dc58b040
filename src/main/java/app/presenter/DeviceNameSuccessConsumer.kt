/*
 * Success handler that takes the emitted Int as a level, records it for deviceName in the AdHost's
 * manager, then shows it on the DeviceBigView.
 */
package app.presenter

import app.view.DeviceBigView
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class DeviceNameSuccessConsumer<T>(private val view: DeviceBigView, val presenter: AdHost, val deviceName: String):Consumer<T>{
    override fun accept(t: T) {
        val level:Int = t as Int
        presenter.manager.updateDeviceState(deviceName, level)
        view.setDeviceLevel(deviceName, level)
    }
}
