/*
 * On a successful connect, ends a ReconnectThread's retry loop and runs its block; failures let
 * the loop retry.
 */
package app.mqtt

import android.util.Log

class ConnectActionListener(private val thread: MqttManager.ReconnectThread): ActionListener {

    override fun onSuccess() {
        Log.e("mqtt", "connect=====================")
        thread.running = true
        thread.block()
    }

    override fun onError(error: Throwable) {
    }
}
