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
        var instance: MqttManager? = null
    }

    private val client = OKMQTT(context, serverUri, clientId, this)

    val executor = Executors.newFixedThreadPool(10)

    interface ConnectionListener {
        fun onConnected()
        fun onReconnect()
        fun onConnectFailed()
    }

    var listener: ConnectionListener? = null
    var autoReconnect = true

    override fun connectionLost(cause: Throwable?) {
        //MQTT失去连接
        EventBus.getDefault().post("失去链接")
        if (autoReconnect) {
            client.connect(ReconnectListener())
        }
    }

    inner class ReconnectListener: ActionListener {

        override fun onSuccess() {
            listener?.onReconnect()
        }

        override fun onError(error: Throwable) {
            executor.submit(ReconnectThread {
                listener?.onReconnect()
            })
        }
    }

    inner class ReconnectThread(val block: ()->Unit): Thread() {

        var running = false

        override fun run() {
            while (!running && autoReconnect) {
                Thread.sleep(3000)
                if (!running) {
                    client.connect(ConnectActionListener(this))
                }
            }
        }
    }

    @Throws(SQLException::class, JSONException::class)
    override fun messageArrived(topic: String, message: MqttMessage) {
        val payload = String(message.payload)
        SubscriptionRegistry.subscriptions[topic]?.let {
            val listeners = it.listeners
            for (item in listeners) {
                item.onMessage(it.topic, payload)
            }
        }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
    }

    fun isConnected(): Boolean {
        return client.isConnected()
    }

    fun publish(topic: String, payload: String, retained: Boolean) {
        client.publish(topic, payload, retained)
    }

    /**
     * 取消订阅
     */
    fun unsubscribe2(topic: String) {
        SubscriptionRegistry.subscriptions[topic]?.listeners?.clear()
        SubscriptionRegistry.subscriptions.remove(topic)
        client.unsubscribe(topic)
    }
}
