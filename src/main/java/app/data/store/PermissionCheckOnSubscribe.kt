/*
 * Turns an MQTT connection attempt into a stream of booleans. On subscribe, DeviceMqttManager is
 * initialised with the context, permission name and tag, then asked to connect with a listener
 * that wraps the emitter. Connection events become values: a failure emits false, while a connect
 * or a reconnect emits true. The listener never completes the stream, so values keep coming for as
 * long as the manager calls back.
 */
package app.data.store

import android.content.Context
import app.device.util.DeviceMqttManager
import app.mqtt.MqttManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class PermissionCheckOnSubscribe<T>(
    private val context: Context,
    private val permissionName: String,
    private val tag: String) : ObservableOnSubscribe<T> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<T>) {
        // init must run before connect so that the connection uses this permission name and tag.
        DeviceMqttManager.init(context, permissionName, tag)
        // The emitter is cast to Boolean without a check, so T must be Boolean for subscribers to
        // read the values correctly.
        DeviceMqttManager.connect(PermissionCallback(it as ObservableEmitter<Boolean>))
    }


    /**
     * Adapts MqttManager.ConnectionListener callbacks to onNext calls on the one emitter it is
     * given.
     */
    private class PermissionCallback : MqttManager.ConnectionListener {

        private var emitter: ObservableEmitter<Boolean>

        constructor(emitter: ObservableEmitter<Boolean>) {
            this.emitter = emitter
        }

        override fun onConnectFailed() {
            emitter.onNext(false)
        }

        override fun onConnected() {
            emitter.onNext(true)
        }

        /**
         * A reconnect counts as success, the same as the first connect.
         */
        override fun onReconnect() {
            emitter.onNext(true)
        }

    }
}
