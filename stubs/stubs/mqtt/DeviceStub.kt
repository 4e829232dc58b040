/*
 * Stands in for the kitchen devices, which can't be had here: each device is a plain Paho MQTT
 * client connected to the broker stand-in (BrokerStub) under its own account. It says it is online
 * (`online`, retained, and again whenever the app subscribes there; `online` 0 when stopped) on its
 * `/sys` topic (classic devices) or `/laike/{productId}/{mac}/json/SER/APP/online` (standardised
 * ones), keeps its state (properties) and answers the app's commands the way the beans
 * of com.pelralia.thesuns.mqtt.model and the presenters' parsers read them:
 *  - classic, on `/{type}/{mac}/down`: `queryPro` -> `property` with the asked properties on `/{type}/{mac}/up`;
 *    `set` -> the state takes the params, then `property` with them (during a recipe a switch change with the cook state);
 *    `recipe` -> the recipe starts at its first step (cookingType 1, cookbookStep), then `property` with them;
 *  - standardised, on `/laike/{productId}/{mac}/json/APP/SER`: `query` -> `queryAck` with the asked fields
 *    on `/laike/{productId}/{mac}/json/SER/APP`; `set` -> the state takes the params, then `setAck` and `report`.
 * Other commands are logged and left unanswered until the jobs that use them come. Products come from
 * the backend stand-in's catalogue (stubs.server.BackendStore.loadSeed()); the devices of an account
 * are those bound to it on the backend stand-in, brought up by the broker stand-in when the account
 * logs in, or one by one through start(...).
 */
package stubs.mqtt

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import stubs.server.BackendStore
import stubs.server.Product

object DeviceStub {

    /** The `online` message (DeviceOnline: params.online 1 or 0). */
    private const val ONLINE = """{"cmd":"online","params":{"online":%d}}"""

    /** How long a device takes to answer a command. */
    private const val REPLY_DELAY_MS = 100L

    private val devices = ConcurrentHashMap<String, Device>()

    private val catalogue: List<Product> by lazy { BackendStore.loadSeed().products }

    /** Devices answer here, one message at a time, off the MQTT client's threads. */
    internal val worker = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "device-stand-in").apply { isDaemon = true }
    }

    /** Brings the device up (connected, online) unless it is; the product by its id in the backend stand-in's catalogue. */
    @JvmStatic
    fun start(productId: Int, mac: String): Device =
        start(catalogue.firstOrNull { it.id == productId } ?: error("no product $productId in the catalogue"), mac)

    /** The same, the product by its type: key, deviceType or deviceModel (any case). */
    @JvmStatic
    fun start(type: String, mac: String): Device = start(
        catalogue.firstOrNull { p -> listOf(p.key, p.deviceType, p.deviceModel).any { it.equals(type, ignoreCase = true) } }
            ?: error("no product of type $type in the catalogue"), mac
    )

    @Synchronized
    private fun start(product: Product, mac: String): Device {
        BrokerStub.start()
        devices[mac]?.let {
            if (it.connected) return it
            devices.remove(mac)
            it.disconnect()
        }
        return Device(product, mac).also {
            it.connect()
            devices[mac] = it
        }
    }

    /** The running device with this mac, or null. */
    @JvmStatic
    fun device(mac: String): Device? = devices[mac]

    /** Takes the device offline (the app sees `online` 0) and disconnects it. */
    @JvmStatic
    @Synchronized
    fun stop(mac: String) {
        devices.remove(mac)?.disconnect()
    }

    @JvmStatic
    @Synchronized
    fun stopAll() {
        devices.keys.toList().forEach { stop(it) }
    }

    /** Brings up every device bound to the account (or shared with it) on the backend stand-in, in the background. */
    internal fun startDevicesOf(userName: String, md5Password: String) {
        worker.execute {
            for (d in BackendAccounts.devices(userName, md5Password)) {
                try {
                    start(d.productId, d.mac)
                } catch (e: Exception) {
                    System.err.println("device stand-in: ${d.mac}: $e")
                }
            }
        }
    }

    /** Whether a segment of the topic is the mac of a running device. */
    internal fun knowsTopic(topic: String): Boolean = topic.split("/").any { devices.containsKey(it) }

    /** The app subscribed to a running device's topic: on its `/sys` or `/online` topic, the device says it is online. */
    internal fun subscribed(topic: String) {
        if (!topic.endsWith("/sys") && !topic.endsWith("/online")) return
        val device = topic.split("/").firstNotNullOfOrNull { devices[it] } ?: return
        worker.execute { device.announce(topic) }
    }

    /** Trusts the broker stand-in's certificate, like the app does through the JVM's trust store. */
    private val sslContext: SSLContext by lazy {
        val ks = KeyStore.getInstance("JKS")
        BrokerStub.keystore.inputStream().use { ks.load(it, BrokerStub.KEYSTORE_PASSWORD.toCharArray()) }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(ks)
        SSLContext.getInstance("TLS").apply { init(null, tmf.trustManagers, null) }
    }

    /** One device: its product, mac, state and MQTT client. */
    class Device internal constructor(val product: Product, val mac: String) : MqttCallback {

        private val gson = Gson()
        private val client = MqttClient(BrokerStub.start(), "device_$mac", MemoryPersistence())

        /** The device's properties as it reports them. */
        private val state = JsonObject()

        val connected: Boolean get() = client.isConnected

        /** The names the app gives the product in classic topics (it calls the KAMCP101 "CF3"; the device list keys a product by its id). */
        private val classicTypes: Set<String> = linkedSetOf(product.key, product.id.toString()).apply {
            if (product.key == "KAMCP101" || product.deviceModel == "KAMCP101") add("CF3")
        }

        init {
            if (product.standard) {
                state.add("work_mode", enumValue("standby", 0))
            } else {
                for (name in listOf("cookingType", "switch", "cookingTime", "motorStatus", "rotation", "temp", "actualTemp")) {
                    state.addProperty(name, 0)
                }
                state.addProperty("cookingType", 5) // standby
                state.addProperty("mcuVersion", product.mcuVersion)
                state.addProperty("dtuVersion", product.dtuVersion)
            }
        }

        /** A property's current value (a copy), or null. */
        @Synchronized
        fun property(name: String): JsonElement? = state.get(name)?.deepCopy()

        /** Changes a property as the device itself would (a button on it), and reports it. */
        @Synchronized
        fun change(name: String, value: JsonElement) {
            state.add(name, value)
            val params = JsonObject().apply { add(name, value) }
            if (product.standard) report(0, params) else classicTypes.forEach { sendProperty(it, params) }
        }

        internal fun connect() {
            val options = MqttConnectOptions().apply {
                userName = BrokerStub.DEVICE_ACCOUNT + mac
                password = BrokerStub.devicePassword.toCharArray()
                socketFactory = sslContext.socketFactory
                isCleanSession = true
            }
            client.setCallback(this)
            client.connect(options)
            if (product.standard) {
                client.subscribe("/laike/${product.id}/$mac/json/APP/SER", 1)
            } else {
                client.subscribe("/+/$mac/down", 1)
                client.subscribe("/+/$mac/relay", 1)
            }
            publishOnline(1)
        }

        internal fun disconnect() {
            try {
                if (client.isConnected) {
                    publishOnline(0)
                    client.disconnect()
                }
            } finally {
                client.close()
            }
        }

        internal fun announce(topic: String) {
            if (client.isConnected) client.publish(topic, ONLINE.format(1).toByteArray(), 1, false)
        }

        private fun publishOnline(online: Int) {
            val payload = ONLINE.format(online)
            val topics = if (product.standard) listOf("/laike/${product.id}/$mac/json/SER/APP/online")
            else classicTypes.map { "/$it/$mac/sys" }
            topics.forEach { client.publish(it, payload.toByteArray(), 1, true) }
        }

        override fun messageArrived(topic: String, message: MqttMessage) {
            val text = String(message.payload, Charsets.UTF_8)
            worker.schedule({
                try {
                    handle(topic, JsonParser.parseString(text).asJsonObject)
                } catch (e: Exception) {
                    System.err.println("device stand-in $mac: $topic $text: $e")
                }
            }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS)
        }

        override fun connectionLost(cause: Throwable?) {
            System.err.println("device stand-in $mac: connection lost: $cause")
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {}

        @Synchronized
        private fun handle(topic: String, msg: JsonObject) {
            val cmd = msg.get("cmd")?.asString ?: ""
            if (product.standard) {
                val data = msg.getAsJsonObject("data") ?: JsonObject()
                val sequence = data.get("sequence")?.asInt ?: 0
                when (cmd) {
                    "query" -> {
                        val value = JsonObject()
                        data.getAsJsonObject("params")?.getAsJsonArray("fields")?.forEach { f ->
                            state.get(f.asString)?.let { value.add(f.asString, JsonObject().apply { add("value", it.deepCopy()) }) }
                        }
                        ack("queryAck", sequence, value)
                    }
                    "set" -> {
                        val changed = merge(data.getAsJsonObject("params") ?: JsonObject())
                        val value = JsonObject()
                        changed.entrySet().forEach { (k, v) -> value.add(k, JsonObject().apply { add("value", v.deepCopy()) }) }
                        ack("setAck", sequence, value)
                        report(sequence, changed)
                    }
                    else -> System.err.println("device stand-in $mac: `$cmd` not answered yet")
                }
            } else {
                val type = topic.split("/")[1]
                val params = msg.get("params") as? JsonObject ?: JsonObject()
                when {
                    topic.endsWith("/down") && cmd == "queryPro" -> {
                        val answer = JsonObject()
                        (params.getAsJsonArray("properties") ?: JsonArray()).forEach { p ->
                            state.get(p.asString)?.let { answer.add(p.asString, it.deepCopy()) }
                        }
                        sendProperty(type, answer)
                    }
                    // A recipe download: the device starts it at its first step (the KAMCP101, "CF3", counts the app's ingredients page as step 1).
                    topic.endsWith("/down") && cmd == "recipe" -> {
                        val menu = msg.getAsJsonArray("params")[0].asJsonObject
                        sendProperty(type, merge(JsonObject().apply {
                            addProperty("cookingType", 1)
                            add("cookbookStep", JsonObject().apply {
                                add("menuId", menu.get("menuId")); add("menuKey", menu.get("menuKey"))
                                addProperty("step", if ("CF3" in classicTypes) 2 else 1); addProperty("childStep", -1)
                            })
                        }))
                    }
                    // Run or pause during a recipe: the device reports its cook state with the switch.
                    topic.endsWith("/down") && cmd == "set" && params.has("switch") && state.has("cookbookStep") && (params.get("cookingType") ?: state.get("cookingType")).asInt == 1 -> {
                        val answer = merge(params)
                        listOf("cookingTime", "actualTemp", "cookingType", "cookbookStep").forEach { answer.add(it, state.get(it).deepCopy()) }
                        sendProperty(type, answer)
                    }
                    // A program started without a time (boil water) is reported with the time it has run.
                    topic.endsWith("/down") && cmd == "set" && params.get("switch")?.asInt == 1 && !params.has("cookingTime") && !params.has("cookbookStep") ->
                        sendProperty(type, merge(params).apply { add("cookingTime", state.get("cookingTime").deepCopy()) })
                    topic.endsWith("/down") && cmd == "set" -> sendProperty(type, merge(params))
                    else -> System.err.println("device stand-in $mac: `$cmd` on $topic not answered yet")
                }
            }
        }

        /** Takes the values into the state; an enum property ({"value","key"}) set by its key stays an enum. Returns the new values. */
        private fun merge(params: JsonObject): JsonObject {
            val changed = JsonObject()
            for ((name, value) in params.entrySet()) {
                val old = state.get(name)
                val new = if (old != null && old.isJsonObject && old.asJsonObject.has("key") && value.isJsonPrimitive) {
                    val key = value.asInt
                    val oldKey = old.asJsonObject.get("key").asInt
                    enumValue(if (key == oldKey) old.asJsonObject.get("value").asString else value.asString, key)
                } else value
                state.add(name, new)
                changed.add(name, new.deepCopy())
            }
            return changed
        }

        private fun enumValue(text: String, key: Int) = JsonObject().apply {
            addProperty("value", text)
            addProperty("key", key)
        }

        private fun sendProperty(type: String, params: JsonObject) {
            send("/$type/$mac/up", JsonObject().apply {
                addProperty("cmd", "property")
                add("params", params)
            })
        }

        private fun ack(cmd: String, sequence: Int, value: JsonObject) {
            send("/laike/${product.id}/$mac/json/SER/APP", JsonObject().apply {
                addProperty("cmd", cmd)
                add("data", JsonObject().apply {
                    addProperty("version", 1)
                    addProperty("sequence", sequence)
                    addProperty("type", "ACK")
                    addProperty("order", 0)
                    add("params", JsonObject().apply {
                        add("value", value)
                        addProperty("code", 0)
                    })
                })
            })
        }

        private fun report(sequence: Int, params: JsonObject) {
            send("/laike/${product.id}/$mac/json/SER/APP", JsonObject().apply {
                addProperty("cmd", "report")
                add("data", JsonObject().apply {
                    addProperty("version", 1)
                    addProperty("sequence", sequence)
                    addProperty("order", 0)
                    add("params", params)
                })
            })
        }

        private fun send(topic: String, message: JsonObject) {
            if (client.isConnected) client.publish(topic, gson.toJson(message).toByteArray(Charsets.UTF_8), 1, false)
        }
    }
}
