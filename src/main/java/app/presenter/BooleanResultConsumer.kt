/*
 * Passes each Boolean result from a stream to the view as the device-on state.
 */
package app.presenter

import app.view.DeviceBigView
import io.reactivex.functions.Consumer

class BooleanResultConsumer(private val view: DeviceBigView): Consumer<Boolean> {
    override fun accept(t: Boolean) {
        view.setDeviceOn(t)
    }
}
