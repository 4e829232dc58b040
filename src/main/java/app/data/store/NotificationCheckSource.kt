/*
 * Turns an MQTT connection attempt into a stream of Booleans. Each subscription initializes
 * DeviceMqttManager with the context, name and value, then connects with a listener that emits
 * true on connect or reconnect and false on failure.
 */
package app.data.store

import android.content.Context
import app.device.util.DeviceMqttManager
import app.mqtt.MqttManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class NotificationCheckSource(
        private val context: Context,
        private val name: String,
        private val value: String
) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(e: ObservableEmitter<Boolean>) {
        val callback = NotificationCheckCallback(e)
        DeviceMqttManager.init(context, name, value)
        DeviceMqttManager.connect(callback)
    }

    /**
     * Keeps the emitter so each connection event emits a value; because reconnects can repeat, one
     * subscription may see several values and is never completed here.
     */
    private class NotificationCheckCallback(private val e: ObservableEmitter<Boolean>) : MqttManager.ConnectionListener {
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
