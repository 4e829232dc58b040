/*
 * Wraps an MQTT connect in an Observable. Subscribing initializes DeviceMqttManager with the
 * context, name and value and connects; the listener then reports true for a connection or
 * reconnection and false for a failed connect.
 */
package app.data.store

import android.content.Context
import app.device.util.DeviceMqttManager
import app.mqtt.MqttManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class PermissionCheckSource(
        private val context: Context,
        private val name: String,
        private val value: String
) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(e: ObservableEmitter<Boolean>) {
        val callback = PermissionCheckCallback(e)
        DeviceMqttManager.init(context, name, value)
        DeviceMqttManager.connect(callback)
    }

    /**
     * Each callback emits on the held emitter without completing it, so later reconnects or
     * failures keep adding values to the same stream.
     */
    private class PermissionCheckCallback(private val e: ObservableEmitter<Boolean>) : MqttManager.ConnectionListener {
        override fun onConnected() {
            e.onNext(true)
        }

        override fun onReconnect() {
            e.onNext(true)
        }

        override fun onConnectFailed() {
            e.onNext(false)
        }
    }
}
