/*
 * Bridges an MQTT client to app code by owning the OKMQTT client and passing itself as that
 * client's callback, so lost connections and incoming messages arrive here. When the connection is
 * lost, it posts an EventBus event and, while autoReconnect is set, reconnects with
 * ReconnectListener. If that attempt fails, a ReconnectThread goes to the pool and retries every
 * three seconds until a ConnectActionListener marks it running. Each incoming payload goes to
 * every listener that SubscriptionRegistry holds for its topic. The client property and
 * SubscriptionRegistry.unsubscribeByMac reach a manager only once the companion instance is
 * assigned.
 */
package app.mqtt

import android.content.Context
import com.pelralia.project.okmqtt.OKMQTT
import java.sql.SQLException
import java.util.concurrent.Executors
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class MqttManager(context: Context, serverUri: String?, clientId: String?): MqttCallback {

    companion object {
        /**
         * Not assigned by this class; client and SubscriptionRegistry.unsubscribeByMac see null
         * until it is.
         */
        var instance: MqttManager? = null

        /** The current broker client, or null before the first login has built one. */
        val client: OKMQTT?
            get() = instance?.asyncClient
    }

    val asyncClient = OKMQTT(context, serverUri, clientId, this)

    /**
     * Ten pooled threads run the ReconnectThread loops; the pool calls each thread's run itself,
     * so none is started with start.
     */
    val executor = Executors.newFixedThreadPool(10)

    interface ConnectionListener {
        fun onConnected()
        fun onReconnect()
        fun onConnectFailed()
    }

    var listener: ConnectionListener? = null
    /**
     * Read at connection loss and on every retry loop pass; clearing it stops new reconnects and
     * ends retry loops at their next check.
     */
    var autoReconnect = true

    override fun connectionLost(cause: Throwable?) {
        //MQTT失去连接
        EventBus.getDefault().post("失去链接")
        if (autoReconnect) {
            asyncClient.connect(ReconnectListener())
        }
    }

    inner class ReconnectListener: ActionListener {

        override fun onSuccess() {
            listener?.onReconnect()
        }

        /**
         * A failed reconnect starts a background retry loop; its block reports onReconnect when
         * ConnectActionListener.onSuccess fires for a later attempt.
         */
        override fun onError(error: Throwable) {
            executor.submit(ReconnectThread {
                listener?.onReconnect()
            })
        }
    }

    /**
     * The block is what ConnectActionListener runs after a successful connect; running is volatile
     * so this loop sees the flag that listener sets.
     */
    inner class ReconnectThread(val block: ()->Unit): Thread() {

        @Volatile
        var running = false

        override fun run() {
            // Example: autoReconnect true and running false, so it sleeps 3000 ms, connects with a
            // new ConnectActionListener, and repeats until running turns true.
            while (!running && autoReconnect) {
                Thread.sleep(3000)
                // Rechecked after the sleep so that a success reported during it skips one more
                // connect.
                if (!running) {
                    asyncClient.connect(ConnectActionListener(this))
                }
            }
        }
    }

    @Throws(SQLException::class, JSONException::class)
    override fun messageArrived(topic: String, message: MqttMessage) {
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val payload = String(message.payload)
        // The topic must equal a registry key exactly; messages for topics with no Subscription
        // are dropped.
        SubscriptionRegistry.subscriptions[topic]?.let {
            // A copy: a listener may subscribe or unsubscribe while it handles the message
            val listeners = it.listeners.toList()
            for (item in listeners) {
                item.onMessage(it.topic, payload)
            }
        }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
    }

    val isConnected: Boolean
        get() = asyncClient.isConnected

    fun publish(topic: String, payload: String, retained: Boolean) {
        asyncClient.publish(topic, payload, retained)
    }

    /**
     * Subscribes at the broker with QoS 1 when connected; otherwise the next connect subscribes
     * every topic of SubscriptionRegistry.
     */
    fun subscribe(topic: String) {
        if (isConnected) {
            asyncClient.subscribe(topic, 1)
        }
    }

    /**
     * Unsubscribes at the broker only; the topic's observers stay in SubscriptionRegistry.
     */
    fun unsubscribe(topic: String) {
        if (isConnected) {
            asyncClient.unsubscribe(topic)
        }
    }

    /**
     * Leaves autoReconnect as it is.
     */
    fun disconnect() {
        if (isConnected) {
            asyncClient.disconnect()
        }
    }

    /**
     * 取消订阅
     */
    fun unsubscribe2(topic: String) {
        // Drops the observers and the registry entry first, so withTopics no longer yields the
        // topic, then unsubscribes at the broker if connected.
        SubscriptionRegistry.subscriptions[topic]?.listeners?.clear()
        SubscriptionRegistry.subscriptions.remove(topic)
        unsubscribe(topic)
    }
}
