/*
 * Connection listener that ignores connect, reconnect and failure events.
 */
package app.device.util

import app.mqtt.MqttManager

class EmptyListener : MqttManager.ConnectionListener {

    override fun onConnected() { }

    override fun onReconnect() { }

    override fun onConnectFailed() { }

}
