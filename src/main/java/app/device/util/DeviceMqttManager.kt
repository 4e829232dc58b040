package app.device.util

import android.content.Context
import app.command.CommandTimeoutManager
import app.mqtt.MessageListener
import app.mqtt.MqttManager
import app.mqtt.MqttManager.ConnectionListener
import app.mqtt.ReconnectActionListener
import app.mqtt.SubscriptionRegistry
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.SetBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import javax.net.ssl.SSLContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Connects to the MQTT broker, subscribes to device topics and publishes device commands.
 */
object DeviceMqttManager {

    /** The JVM property that holds the broker's URI. */
    const val MQTT_URI_PROPERTY = "thesuns.mqttUri"

    /**
     * The broker's URI ("ssl://host:port"), the one setting of it, kept in the JVM property
     * MQTT_URI_PROPERTY. The app names no address: the start and the tests set it
     * (stubs.mqtt.BrokerStub.start() points it at the stand-in broker on this machine), or -D does.
     * Read by init, so set it before the login.
     */
    @JvmStatic
    var serverUri: String
        get() = System.getProperty(MQTT_URI_PROPERTY) ?: ""
        set(value) {
            System.setProperty(MQTT_URI_PROPERTY, value)
        }

    private var userName = ""
    private var password = ""

    fun init(context: Context, userName: String, password: String) {
        this.userName = userName
        this.password = password
        val clientId = "${userName}_${System.currentTimeMillis()}"
        SubscriptionRegistry.subscriptions.clear()
        MqttManager.instance = MqttManager(context.applicationContext, serverUri, clientId)
    }

    fun connect(listener: ConnectionListener) {
        val manager = MqttManager.instance!!
        val options = manager.asyncClient.connectOptions
        // The broker certificate is verified against the platform's default trust store
        options.socketFactory = SSLContext.getInstance("SSL").apply {
            init(null, null, null)
        }.socketFactory
        options.userName = userName
        options.password = password.toCharArray()
        manager.listener = listener
        manager.autoReconnect = true
        manager.asyncClient.connect(ReconnectActionListener(manager))
    }

    fun subscribe(topic: String, observer: MessageListener) {
        val manager = MqttManager.instance
        if (!SubscriptionRegistry.subscriptions.containsKey(topic) && manager != null) {
            manager.subscribe(topic)
        }
        SubscriptionRegistry.addObserver(topic, observer)
    }

    /**
     * Like subscribe, but asks the broker every time (a presenter may have unsubscribed the topic
     * there while it stayed registered); the observer is registered once.
     */
    fun subscribe3(topic: String, observer: MessageListener) {
        MqttManager.instance?.subscribe(topic)
        SubscriptionRegistry.addObserver(topic, observer)
    }

    fun publish(type: String, mac: String, msg: String, callback: CommandTimeoutManager.CommandTransport? = null, timeout: Long = 10000) {
        val topic = String.format("/laike/%1s/%2s/json/APP/SER", type, mac)
        
        val tag = "$mac${parseCommand(msg)}"
        val dispatcher = MqttManager.instance!!
        if (!dispatcher.isConnected) {
            connect(listener = ConnectFallbackListener())
            return
        }
        if ("queryPro" != parseCommand(msg)) {
            callback?.let { transport ->
                CommandTimeoutManager.getInstance("set_tag").addTask(tag, timeout, transport)
            }
        }
        dispatcher.publish(topic, msg, false)
    }

    fun sendRelay(type: String, mac: String, msg: String) {
        val topic = String.format("/%1s/%2s/relay", type, mac)
        val dispatcher = MqttManager.instance!!
        if (!dispatcher.isConnected) {
            connect(listener = RelayFallbackListener())
            return
        }
        dispatcher.publish(topic, msg, false)
    }

    // Reads the "cmd" field of a message; "set" is reported as "property"
    fun parseCommand(msg: String): String {
        return try {
            JSONObject(msg).getString("cmd").let { if (it == "set") "property" else it }
        } catch (e: JSONException) { "" }
    }

    private class ConnectFallbackListener : ConnectionListener {
        override fun onConnected() {}
        override fun onReconnect() {}
        override fun onConnectFailed() {}
    }

    private class RelayFallbackListener : ConnectionListener {
        override fun onConnected() {}
        override fun onReconnect() {}
        override fun onConnectFailed() {}
    }

    fun buildSetPayload(list: List<ParamBean>, tag: Int = (Math.random() * 99 + 1).toInt()): String {
        val dataContent = JsonObject()
        for (tagsBean in list) {
            when (tagsBean.type) {
                1 -> dataContent.addProperty(tagsBean.name, tagsBean.value.toInt())
                2 -> dataContent.addProperty(tagsBean.name, tagsBean.value.toFloat())
                3 -> dataContent.addProperty(tagsBean.name, tagsBean.value)
                6 -> dataContent.addProperty(tagsBean.name, tagsBean.value.toBoolean())
                7 -> dataContent.addProperty(tagsBean.name, tagsBean.value.toLong())
            }
        }
        val setBean = SetBean(SetBean.DataBean(dataContent, tag))
        return toJson(setBean)
    }

    fun toJson(data: Any): String = Gson().toJson(data)

    // The device id sits one segment further in topics that start with "/laike"
    fun extractDeviceId(msg: String): String {
        val split = msg.split("/")
        return if (split[1] == "laike") split[3] else split[2]
    }
}
