/*
 * Reports connect results to the manager's ConnectionListener; a failure reports onConnectFailed
 * and starts a retry loop that reports onConnected later.
 */
package app.mqtt

class ReconnectActionListener(private val manager: MqttManager): ActionListener {

    override fun onSuccess() {
        manager.listener?.onConnected()
    }

    override fun onError(error: Throwable) {
        manager.executor.submit(manager.ReconnectThread {
            manager.listener?.onConnected()
        })
        manager.listener?.onConnectFailed()
    }
}
