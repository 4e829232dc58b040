/*
 * Stands in for the kitchen devices, which can't be had here: each device is a plain Paho MQTT
 * client connected to the broker stand-in (BrokerStub) under its own account. It says it is online
 * (`online`, retained, and again whenever the app subscribes there; `online` 0 when stopped) on its
 * `/sys` topic (classic devices) or `/laike/{productId}/{mac}/json/SER/APP/online` (standardised
 * ones), keeps its state (properties) and answers the app's commands the way the beans
 * of com.pelralia.thesuns.mqtt.model and the presenters' parsers read them:
 *  - classic, on `/{type}/{mac}/down`: `queryPro` -> `property` with the asked properties on `/{type}/{mac}/up`;
 *    `set` -> the state takes the params, then `property` with them (during a recipe a switch change with the cook state);
 *    `recipe` with cooking 0 (a download) -> each recipe fetched from its url (the backend stand-in's), `recipe` with each menuId, code 0 (1: not got);
 *    another `recipe` -> the recipe fetched from its url starts at its first step (cookingType 1, cookbookStep), then `property` with them (or `recipe` code 1: not got);
 *    a recipe's start or step change also gives the device that step's settings (cookingTime, motorStatus, temp) from the fetched recipe;
 *    while a program runs (switch 1) its cookingTime counts down (secondMs a second), so a pause and a query answer what is left;
 *    a quick program (cookingType 4, cookbookStep with one of the product's quickPrograms) starts with its time from the seed, or goes
 *    on with what is left when paused in it, reported with its time; at its end the device reports it (`property` cookingType, end) and goes back to standby;
 *    a pause (switch 2) of a preset (cookingType 4) -> `property` with switch and cookingTime; a stop (switch 4) or a recipe's step 0 -> back to standby (cookingType 5, reported);
 *    on `/{type}/{mac}/relay`: `ota` (a firmware upgrade) -> `relayOta` (accepted), then `ota` with the result on `/up` (each name of the type);
 *  - standardised, on `/laike/{productId}/{mac}/json/APP/SER`: `query` -> `queryAck` with the asked fields
 *    on `/laike/{productId}/{mac}/json/SER/APP`; `set` -> the state takes the params (a filter's reset, filterN
 *    true, also puts its filterN_rate back to 100), then `setAck` (each property set with its code, 1: done) and `report`.
 *    A product whose template has a pot property (potPropertyId in the seed's templates) has pots, each with its
 *    `current_status` (pot, work_mode, cookbook_id, cook_time_m, rest_time_m, appointment_time_m): a query
 *    of it answers one `queryAck` a pot, every field wrapped in {"value": ...}; a `set` of a compound naming
 *    a `pot` changes that pot (work_mode, cook_time_m, cookbook_id; preserve_heat true keeps warm, false ends
 *    it; start_stop true starts cooking, false stops) and reports its `current_status`; a cooking pot counts
 *    rest_time_m down each minute (60 secondMs) and at 0 goes to standby and reports it.
 *    A single product (menuTagId 2) runs its program by start_pause for cook_time_s (secondMs a second), its rest_time_s what
 *    is left (a query's answer, a temperature's report); the report of a start, pause or continue carries the program's settings;
 *    in a recipe (cookbook_step from 1, as the app sends each step's settings) it works in the cook mode,
 *    and a step that runs its time out moves on: cookbook_step + 1, start_pause 0, reported with the recipe.
 * Other commands are logged and left unanswered. Products come from
 * the backend stand-in's catalogue (stubs.server.BackendStore.loadSeed()); the devices of an account
 * are those bound to it on the backend stand-in, brought up by the broker stand-in when the account
 * logs in, or one by one through start(...). A device put in pairing mode (startPairing) takes the
 * Wi-Fi credentials the app sends (SmartLink or Bluetooth stand-in: provision), joins, comes up and
 * says so on `/laike/{productId}/{ssid}/DEV/APP/netConfig` (`netConfig` with data.mac), again
 * whenever the app subscribes there.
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
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import stubs.server.BackendStore
import stubs.server.Product

object DeviceStub {

    /** The `online` message (DeviceOnline: params.online 1 or 0). */
    private const val ONLINE = """{"cmd":"online","params":{"online":%d}}"""

    /** How long a device takes to answer a command. */
    private const val REPLY_DELAY_MS = 100L

    /** How many times a device tries to connect before it gives up (see Device.connect). */
    private const val CONNECT_TRIES = 5

    /** How long a device waits for the broker's answer (an ack) before it gives up: none comes once its session loop has ended (BrokerStub.broken). */
    private const val ACK_WAIT_MS = 60_000L

    /** How long a device's second lasts, in ms, for its timed programs, recipe steps and pots' minutes (tests shorten it; stopAll restores it). */
    @JvmStatic
    var secondMs = 1000L

    private val devices = ConcurrentHashMap<String, Device>()

    /** Devices in pairing mode, by mac; and the network each provisioned device joined, by mac. */
    private val pairing = ConcurrentHashMap<String, Product>()
    private val joined = ConcurrentHashMap<String, String>()
    /** Taken offline by stop(mac): the app's subscriptions don't bring them up again (start(...) does). */
    private val stopped = ConcurrentHashMap.newKeySet<String>()
    /** How many times stopAll ran: a bring-up queued before the last one is for a test that has ended, and is dropped. */
    @Volatile
    private var stops = 0

    private val seed by lazy { BackendStore.loadSeed() }
    private val catalogue: List<Product> by lazy { seed.products }

    /** The pot keys and names of a standardised product: the items of its template's pot property. */
    private fun potsOf(productId: Int): Map<String, String> {
        val potId = (seed.templates ?: return emptyMap()).map { it.asJsonObject }
            .firstOrNull { it.get("productId").asInt == productId }?.get("potPropertyId")?.asInt ?: return emptyMap()
        val bounds = seed.properties!!.map { it.asJsonObject }.first { it.get("id").asInt == potId }.get("bounds").asString
        return JsonParser.parseString(bounds).asJsonObject.getAsJsonObject("items").entrySet().associate { (k, v) -> k to v.asString }
    }

    private val WORK_MODES = listOf("standby", "keep warm", "cooking", "reserved")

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
        stopped.remove(mac)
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

    /** Puts a device (not up) in pairing mode: it waits for Wi-Fi credentials. */
    @JvmStatic
    fun startPairing(productId: Int, mac: String) {
        pairing[mac] = catalogue.firstOrNull { it.id == productId } ?: error("no product $productId in the catalogue")
    }

    /** The macs of the devices in pairing mode. */
    @JvmStatic
    fun pairingMacs(): List<String> = pairing.keys.toList()

    /**
     * Wi-Fi credentials reach the devices in pairing mode (only the one with this mac when given, as
     * over Bluetooth): each joins `ssid` a moment later, comes up and announces itself on netConfig.
     */
    @JvmStatic
    @JvmOverloads
    fun provision(ssid: String, password: String, mac: String? = null) {
        for (m in pairing.keys.filter { mac == null || it.equals(mac, true) }) {
            val product = pairing.remove(m) ?: continue
            worker.schedule({
                try {
                    joined[m] = ssid
                    start(product, m).announceNetConfig(ssid)
                } catch (e: Exception) {
                    System.err.println("device stand-in $m: joining $ssid: $e")
                }
            }, 500, TimeUnit.MILLISECONDS)
        }
    }

    /** What the devices in pairing mode advertise over Bluetooth: name ("S-" brand 1, else "TH-", the model, the mac's last two characters) -> address (the mac plus one, "AA:BB:…"). */
    @JvmStatic
    fun advertised(): Map<String, String> =
        pairing.entries.associate { (m, p) -> "${if (p.brand == 1) "S" else "TH"}-${p.deviceModel}-${m.takeLast(2)}" to bleAddress(m) }

    private fun bleAddress(mac: String) = "%012X".format(mac.toLong(16) + 1).chunked(2).joinToString(":")

    /** Credentials written over Bluetooth to the device at this address; false when no device in pairing mode has it. */
    @JvmStatic
    fun provisionOverBluetooth(address: String, ssid: String, password: String): Boolean {
        val mac = pairing.keys.firstOrNull { bleAddress(it).equals(address, true) } ?: return false
        provision(ssid, password, mac)
        return true
    }

    /** The running device with this mac, or null. */
    @JvmStatic
    fun device(mac: String): Device? = devices[mac]

    /** Takes the device offline (the app sees `online` 0) and disconnects it. */
    @JvmStatic
    @Synchronized
    fun stop(mac: String) {
        stopped.add(mac)
        devices.remove(mac)?.disconnect()
    }

    @JvmStatic
    @Synchronized
    fun stopAll() {
        devices.keys.toList().forEach { stop(it) }
        pairing.clear()
        joined.clear()
        stopped.clear()
        secondMs = 1000L
        stops++
    }

    /** Brings up every device bound to the account (or shared with it) on the backend stand-in, in the background. */
    internal fun startDevicesOf(userName: String, md5Password: String) {
        val queuedAt = stops
        worker.execute {
            for (d in BackendAccounts.devices(userName, md5Password)) {
                if (d.mac in stopped || stops != queuedAt) continue
                try {
                    start(d.productId, d.mac)
                } catch (e: Exception) {
                    System.err.println("device stand-in: ${d.mac}: $e")
                }
            }
        }
    }

    /** Whether a segment of the topic is the mac of a running device. */
    internal fun knowsTopic(topic: String): Boolean = topic.split("/").any { devices.containsKey(it) || joined.containsValue(it) }

    /** The app subscribed to a running device's topic: on its `/sys` or `/online` topic, the device says it is online. */
    internal fun subscribed(topic: String) {
        if (topic.endsWith("/netConfig")) joined.forEach { (m, ssid) ->
            devices[m]?.takeIf { topic == "/laike/${it.product.id}/$ssid/DEV/APP/netConfig" }?.let { worker.execute { it.announceNetConfig(ssid) } }
        }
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
        private val client = MqttClient(BrokerStub.start(), "device_$mac", MemoryPersistence()).apply { timeToWait = ACK_WAIT_MS }

        /** The device's properties as it reports them. */
        private val state = JsonObject()

        /** Each pot's current_status, by pot key. */
        private val pots: Map<String, JsonObject> = potsOf(product.id).mapValues { (key, name) ->
            JsonObject().apply {
                add("pot", enumValue(name, key.toInt()))
                add("work_mode", enumValue(WORK_MODES[0], 0))
                listOf("cookbook_id", "cook_time_m", "rest_time_m", "appointment_time_m").forEach { addProperty(it, 0) }
            }
        }

        val connected: Boolean get() = client.isConnected

        /** The names the app gives the product in classic topics (the KAMCP101 by its model; the device list keys a product by its id). */
        private val classicTypes: Set<String> = linkedSetOf(product.key, product.id.toString()).apply {
            if (product.key == "KAMCP101" || product.deviceModel == "KAMCP101") add("KAMCP101")
        }

        /** The recipes fetched from the links the app sent, by menuId. */
        private val recipes = HashMap<String, JsonObject>()

        /** The recipe at the link (the backend stand-in's `data`), kept under menuId; null when it can't be got. */
        private fun fetch(menuId: String, url: String): JsonObject? = try {
            JsonParser.parseString(java.net.URL(url).readText()).asJsonObject.getAsJsonObject("data")?.also { recipes[menuId] = it }
        } catch (e: Exception) {
            null.also { System.err.println("device stand-in $mac: recipe $url: $e") }
        }

        init {
            if (product.standard) {
                state.add("work_mode", enumValue("standby", 0))
                // A product with pots also has the recipe chosen on the device (none: 0).
                if (pots.isNotEmpty()) state.addProperty("cookbook_self_select_id", 0)
                // Single products (menuTagId 2) also run timed programs: mode, start/pause, times, temperature.
                if (product.menuTagId == 2) {
                    state.add("cook_mode", enumValue("standby", 0))
                    state.add("start_pause", enumValue("stop", 0))
                    state.add("cook_temp_enum", enumValue("off", 0))
                    state.add("motor_mode", enumValue("off", 0))
                    listOf("cook_time_s", "rest_time_s").forEach { state.addProperty(it, 0) }
                    state.addProperty("current_temp", 25)
                }
                product.state?.entrySet()?.forEach { (k, v) -> state.add(k, v.deepCopy()) }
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

        /** A pot's current_status (a copy), by its key, or null. */
        @Synchronized
        fun pot(key: String): JsonObject? = pots[key]?.deepCopy()

        /** Changes a property as the device itself would (a button on it), and reports it. */
        @Synchronized
        fun change(name: String, value: JsonElement) {
            state.add(name, value)
            val params = JsonObject().apply { add(name, value) }
            // A single product reports its temperature with the time it has left, as a query answers both.
            if (product.menuTagId == 2 && name == "current_temp") params.add("rest_time_s", restTime())
            if (product.standard) report(0, reported(params)) else classicTypes.forEach { sendProperty(it, params) }
        }

        internal fun connect() {
            val options = MqttConnectOptions().apply {
                userName = BrokerStub.DEVICE_ACCOUNT + mac
                password = BrokerStub.devicePassword.toCharArray()
                socketFactory = sslContext.socketFactory
                isCleanSession = true
            }
            client.setCallback(this)
            // Moquette closes the connection of a client id whose last session it is still closing
            // (this device's stop in the test before), at the connect or just after it: the device then
            // connects again, a moment later.
            var tries = 0
            while (true) {
                try {
                    client.connect(options)
                    // QoS 0 both ways (but the retained `online`, which Moquette keeps only at QoS 1): a QoS 1 delivery
                    // that waits over 5 s for its ack on a loaded machine is resent, and Moquette 0.17 then now and then
                    // releases its buffer twice (IllegalReferenceCountException), which ends a session loop of the broker
                    // and leaves every client on that loop without answers.
                    if (product.standard) {
                        client.subscribe("/laike/${product.id}/$mac/json/APP/SER", 0)
                    } else {
                        client.subscribe("/+/$mac/down", 0)
                        client.subscribe("/+/$mac/relay", 0)
                    }
                    publishOnline(1)
                    break
                } catch (e: MqttException) {
                    if (++tries == CONNECT_TRIES) throw e
                    Thread.sleep(300) // a lost connection's client is still disconnecting (32102) for a moment
                }
            }
        }

        @Synchronized
        internal fun disconnect() {
            try {
                if (client.isConnected) {
                    publishOnline(0)
                    client.disconnect()
                }
            } catch (e: MqttException) {
                // The broker dropped the connection or an ack: the device goes all the same, after a second at
                // most (a timeout of 0 waits for ever on a broker that no longer answers).
                client.disconnectForcibly(0, 1_000)
            } finally {
                client.close()
            }
        }

        @Synchronized
        internal fun announce(topic: String) {
            if (client.isConnected) client.publish(topic, ONLINE.format(1).toByteArray(), 0, false)
        }

        internal fun announceNetConfig(ssid: String) {
            send("/laike/${product.id}/$ssid/DEV/APP/netConfig", JsonObject().apply {
                addProperty("cmd", "netConfig")
                add("data", JsonObject().apply { addProperty("mac", mac) })
            })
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
            // Closed just after the connect (see connect): a device that is still up connects again.
            if (devices[mac] === this) worker.execute {
                try {
                    if (devices[mac] === this) connect()
                } catch (e: MqttException) {
                    System.err.println("device stand-in $mac: connecting again: $e")
                }
            }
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
                        if (product.menuTagId == 2) restTime()
                        val value = JsonObject()
                        val fields = data.getAsJsonObject("params")?.getAsJsonArray("fields")?.map { it.asString } ?: emptyList()
                        fields.forEach { f -> (if (f == product.allField) wrapped(state) else state.get(f))?.let { value.add(f, JsonObject().apply { add("value", it.deepCopy()) }) } }
                        if ("current_status" in fields && pots.isNotEmpty()) pots.values.forEach { status ->
                            val wrapped = JsonObject()
                            status.entrySet().forEach { (k, v) -> wrapped.add(k, JsonObject().apply { add("value", v.deepCopy()) }) }
                            ack("queryAck", sequence, answered(value.deepCopy().apply { add("current_status", JsonObject().apply { add("value", wrapped) }) }))
                        } else ack("queryAck", sequence, answered(value))
                    }
                    "set" -> {
                        val params = data.getAsJsonObject("params") ?: JsonObject()
                        val potSets = params.entrySet().filter { (_, v) -> v.isJsonObject && pots.containsKey(v.asJsonObject.get("pot")?.asString) }
                        potSets.forEach { (k, v) -> params.remove(k); setPot(v.asJsonObject, sequence) }
                        // A filter's reset (filterN true) renews the filter: its remaining life, filterN_rate, is full again.
                        params.entrySet().filter { (k, v) -> state.has("${k}_rate") && v.isJsonPrimitive && v.asBoolean }.map { it.key }.forEach { params.addProperty("${it}_rate", 100) }
                        val changed = merge(params)
                        // Each property taken, with its code as the app reads it (1: done).
                        ack("setAck", sequence, JsonObject().apply { changed.keySet().forEach { add(it, JsonObject().apply { addProperty("code", 1) }) } })
                        // A recipe under way (cookbook_step from 1): the device works in the recipe's cook mode.
                        if (product.menuTagId == 2 && (changed.get("cookbook_step")?.asInt ?: 0) > 0) state.add("work_mode", enumValue("working", state.getAsJsonObject("cook_mode").get("key").asInt))
                        if (product.menuTagId == 2) runProgram(changed)
                        // A recipe handed to a single product: it then reports its work_mode (ready for the recipe's steps).
                        if (product.menuTagId == 2 && changed.has("cookbook_id")) worker.schedule({ reportWorkMode() }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS)
                        if (potSets.isEmpty() || changed.size() > 0) report(sequence, reported(changed))
                    }
                    else -> System.err.println("device stand-in $mac: `$cmd` not answered yet")
                }
            } else {
                val type = topic.split("/")[1]
                val params = msg.get("params")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
                countDown()
                // The device's cookbookStep always names its child step (-1: none), as its start report does.
                params.getAsJsonObject("cookbookStep")?.let { if (!it.has("childStep")) it.addProperty("childStep", -1) }
                when {
                    topic.endsWith("/down") && cmd == "queryPro" -> {
                        val answer = JsonObject()
                        (params.getAsJsonArray("properties") ?: JsonArray()).forEach { p ->
                            state.get(p.asString)?.let { answer.add(p.asString, it.deepCopy()) }
                        }
                        sendProperty(type, answer)
                    }
                    // A recipe download (cooking 0): each recipe is fetched from its url, answered with `recipe` (its menuId, code 0, or 1 when not got) on all its up topics.
                    topic.endsWith("/down") && cmd == "recipe" && msg.get("cooking")?.asInt == 0 -> {
                        val codes = msg.getAsJsonArray("params").map { r -> if (fetch(r.asJsonObject.get("menuId").asString, r.asJsonObject.get("url").asString) != null) 0 else 1 }
                        classicTypes.forEach { send("/$it/$mac/up", JsonObject().apply {
                            addProperty("cmd", "recipe")
                            add("params", JsonArray().apply { msg.getAsJsonArray("params").forEachIndexed { i, r ->
                                add(JsonObject().apply { add("menuId", r.asJsonObject.get("menuId")); add("url", r.asJsonObject.get("url")); addProperty("code", codes[i]) })
                            } })
                        }) }
                    }
                    // A recipe not got from its url: refused (`recipe`, code 1).
                    topic.endsWith("/down") && cmd == "recipe" && msg.getAsJsonArray("params")[0].asJsonObject.let { fetch(it.get("menuId").asString, it.get("url").asString) } == null ->
                        send("/$type/$mac/up", JsonObject().apply { addProperty("cmd", "recipe"); add("params", msg.getAsJsonArray("params").deepCopy().apply { forEach { it.asJsonObject.addProperty("code", 1) } }) })
                    // A recipe start: the device starts it at its first step (the KAMCP101 counts the app's ingredients page as step 1).
                    topic.endsWith("/down") && cmd == "recipe" -> {
                        val menu = msg.getAsJsonArray("params")[0].asJsonObject
                        merge(stepSettings(menu.get("menuId").asString, if ("KAMCP101" in classicTypes) 2 else 1))
                        sendProperty(type, merge(JsonObject().apply {
                            addProperty("cookingType", 1)
                            add("cookbookStep", JsonObject().apply {
                                add("menuId", menu.get("menuId")); add("menuKey", menu.get("menuKey"))
                                addProperty("step", if ("KAMCP101" in classicTypes) 2 else 1); addProperty("childStep", -1)
                            })
                        }))
                    }
                    // Run or pause during a recipe: the device reports its cook state with the switch.
                    topic.endsWith("/down") && cmd == "set" && params.has("switch") && state.has("cookbookStep") && (params.get("cookingType") ?: state.get("cookingType")).asInt == 1 -> {
                        val answer = merge(params)
                        listOf("cookingTime", "actualTemp", "cookingType", "cookbookStep").forEach { answer.add(it, state.get(it).deepCopy()) }
                        sendProperty(type, answer)
                    }
                    // A quick program: its time from the seed at its start, or what is left when it goes on after a pause in it.
                    topic.endsWith("/down") && cmd == "set" && params.get("switch")?.asInt == 1 && quickTime(params) != null -> {
                        val goesOn = state.get("switch").asInt == 2 && state.getAsJsonObject("cookbookStep")?.get("menuId") == params.getAsJsonObject("cookbookStep").get("menuId")
                        if (!goesOn) state.addProperty("cookingTime", quickTime(params))
                        sendProperty(type, merge(params).apply { add("cookingTime", state.get("cookingTime").deepCopy()) })
                        quickEnd?.cancel(false)
                        quickEnd = worker.schedule({ endQuick() }, state.get("cookingTime").asInt * secondMs, TimeUnit.MILLISECONDS)
                    }
                    // A program started without a time (boil water) is reported with the time it has run.
                    topic.endsWith("/down") && cmd == "set" && params.get("switch")?.asInt == 1 && !params.has("cookingTime") && !params.has("cookbookStep") ->
                        sendProperty(type, merge(params).apply { add("cookingTime", state.get("cookingTime").deepCopy()) })
                    // A preset (cookingType 4) paused: reported with the time it has.
                    topic.endsWith("/down") && cmd == "set" && params.get("switch")?.asInt == 2 && state.get("cookingType").asInt == 4 ->
                        sendProperty(type, merge(params).apply { add("cookingTime", state.get("cookingTime").deepCopy()) })
                    topic.endsWith("/down") && cmd == "set" -> sendProperty(type, merge(params).also { s ->
                        // A step change (no switch): the device takes the new step's settings.
                        s.getAsJsonObject("cookbookStep")?.let { merge(stepSettings(it.get("menuId").asString, it.get("step").asInt)) } })
                    // A firmware upgrade (DeviceVersionBean): accepted (relayOta), run at once, its result reported (ota).
                    topic.endsWith("/relay") && cmd == "ota" -> {
                        val name = params.get("name")?.asString ?: ""
                        val target = params.get("targetVersion")?.asString ?: ""
                        val key = if (name == "MCU") "mcuVersion" else "dtuVersion"
                        val result = if (target.isNotEmpty() && state.has(key)) 0 else 1
                        send("/$type/$mac/up", JsonObject().apply { addProperty("cmd", "relayOta"); addProperty("result", result) })
                        if (result == 0) state.addProperty(key, target)
                        val ota = JsonObject().apply {
                            addProperty("cmd", "ota"); addProperty("result", result)
                            add("params", JsonObject().apply { addProperty("type", name); addProperty("version", target) })
                        }
                        classicTypes.forEach { send("/$it/$mac/up", ota) }
                    }
                    else -> System.err.println("device stand-in $mac: `$cmd` on $topic not answered yet")
                }
                // A stop (switch 4) or a recipe's step 0: the machine goes back to standby.
                if (cmd == "set" && (params.get("switch")?.asInt == 4 || params.getAsJsonObject("cookbookStep")?.get("step")?.asInt == 0))
                    worker.schedule({ change("cookingType", JsonPrimitive(5)) }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS)
                // A program that runs counts from its start or its new time; a quick program stopped or paused doesn't end.
                val running = state.get("switch").asInt == 1
                counted = if (!running) 0L else if (counted == 0L || params.has("cookingTime") || params.has("cookbookStep")) System.currentTimeMillis() else counted
                if (!running) quickEnd?.cancel(false)
            }
        }

        /** A recipe step's settings (the fetched recipe's step n-1; 0 on the ingredients and finish steps): cookingTime, motorStatus, temp. */
        private fun stepSettings(menuId: String, step: Int): JsonObject {
            val s = recipes[menuId]
                ?.getAsJsonArray("steps")?.map { it.asJsonObject }?.firstOrNull { it.get("index").asInt == step - 1 }
            return JsonObject().apply { listOf("cookingTime" to "time", "motorStatus" to "speed", "temp" to "temp").forEach { (k, m) -> addProperty(k, s?.get(m)?.asInt ?: 0) } }
        }

        /** When a classic program's cookingTime was last counted (0: none runs), and the running quick program's end. */
        private var counted = 0L
        private var quickEnd: java.util.concurrent.ScheduledFuture<*>? = null

        /** While a classic program runs (switch 1), the seconds gone since the last count come off its cookingTime. */
        private fun countDown() {
            if (state.get("switch").asInt != 1 || counted == 0L) return
            val gone = (System.currentTimeMillis() - counted) / secondMs
            state.addProperty("cookingTime", (state.get("cookingTime").asInt - gone).coerceAtLeast(0))
            counted += gone * secondMs
        }

        /** The time of the quick program a set or the state names (cookingType 4, a menuId of the product's quickPrograms), or null. */
        private fun quickTime(o: JsonObject): Int? = if ((o.get("cookingType") ?: state.get("cookingType")).asInt != 4) null
            else o.getAsJsonObject("cookbookStep")?.get("menuId")?.asString?.let { product.quickPrograms?.get(it)?.asInt }

        /** A quick program's time is up: the device reports its end, then goes back to standby. */
        @Synchronized
        private fun endQuick() {
            state.addProperty("switch", 0)
            state.addProperty("cookingTime", 0)
            counted = 0L
            classicTypes.forEach { sendProperty(it, JsonObject().apply { add("cookingType", state.get("cookingType").deepCopy()); addProperty("end", 1) }) }
            worker.schedule({ change("cookingType", JsonPrimitive(5)) }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS)
        }

        /** A compound set naming a pot: the pot takes it, and the device reports the pot's current_status. */
        private fun setPot(set: JsonObject, sequence: Int) {
            val status = pots.getValue(set.get("pot").asString)
            fun mode(m: Int) = status.add("work_mode", enumValue(WORK_MODES[m], m))
            set.get("cook_time_m")?.let { status.add("cook_time_m", it); status.add("rest_time_m", it) }
            set.get("cookbook_id")?.let { status.add("cookbook_id", it) }
            set.get("work_mode")?.let { mode(it.asInt) }
            set.get("preserve_heat")?.let { if (it.asBoolean) mode(1) else if (status.get("work_mode").asJsonObject.get("key").asInt == 1) mode(0) }
            set.get("start_stop")?.let {
                if (it.asBoolean) {
                    mode(2)
                    status.add("rest_time_m", status.get("cook_time_m"))
                } else {
                    mode(0)
                    listOf("cookbook_id", "rest_time_m").forEach { status.addProperty(it, 0) }
                }
            }
            val key = set.get("pot").asString
            cooking.remove(key)?.cancel(false)
            if (status.getAsJsonObject("work_mode").get("key").asInt == 2) cooking[key] = worker.scheduleAtFixedRate({ tick(key) }, 60 * secondMs, 60 * secondMs, TimeUnit.MILLISECONDS)
            report(sequence, JsonObject().apply { add("current_status", status.deepCopy()) })
        }

        /** Each cooking pot's minute: rest_time_m counts down (a query answers it); at 0 the cook is done, the pot in standby, and it reports. */
        private val cooking = ConcurrentHashMap<String, java.util.concurrent.ScheduledFuture<*>>()

        @Synchronized
        private fun tick(key: String) {
            val status = pots.getValue(key)
            status.addProperty("rest_time_m", (status.get("rest_time_m").asInt - 1).coerceAtLeast(0))
            if (status.get("rest_time_m").asInt > 0) return
            cooking.remove(key)?.cancel(false)
            status.add("work_mode", enumValue(WORK_MODES[0], 0))
            status.addProperty("cookbook_id", 0)
            report(0, JsonObject().apply { add("current_status", status.deepCopy()) })
        }

        /** The running program's end, while one runs. */
        private var programEnd: java.util.concurrent.ScheduledFuture<*>? = null
        private var programEndsAt = 0L

        /** The running program's seconds left, a second begun counted whole. */
        private fun timeLeft() = ((programEndsAt - System.currentTimeMillis() + secondMs - 1) / secondMs).coerceAtLeast(0)

        /** A single product's rest_time_s, brought up to date while its program runs. */
        private fun restTime(): JsonElement {
            if (programEnd?.isDone == false) state.addProperty("rest_time_s", timeLeft())
            return state.get("rest_time_s").deepCopy()
        }

        /**
         * A single product's program by start_pause: 1 start and 3 continue (then reported as 1) run cook_mode for cook_time_s
         * (work_mode follows, rest_time_s counts down), 2 pauses (the time left kept), 4 ends it. At its
         * end the device reports start_pause 4, then standby. Adds what changed to the report.
         */
        private fun runProgram(changed: JsonObject) {
            val startPause = changed.getAsJsonObject("start_pause")?.get("key")?.asInt ?: return
            programEnd?.cancel(false)
            programEnd = null
            when (startPause) {
                1, 3 -> {
                    // A program that goes on runs again, and reports so (start_pause 1).
                    if (startPause == 3) merge(JsonObject().apply { addProperty("start_pause", 1) })
                    val seconds = state.get("cook_time_s").asInt
                    state.add("work_mode", enumValue("working", state.getAsJsonObject("cook_mode").get("key").asInt))
                    state.addProperty("rest_time_s", seconds)
                    // The mode in a report of its own: beside cook_mode the app's beans read work_mode as a number.
                    worker.schedule({ reportWorkMode() }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS)
                    programEndsAt = System.currentTimeMillis() + seconds * secondMs
                    // A recipe's step (the app sends cookbook_step with it) ends by moving on to the next step; a program ends.
                    val recipe = changed.has("cookbook_step")
                    programEnd = worker.schedule({ if (recipe) nextStep() else endProgram() }, seconds * secondMs, TimeUnit.MILLISECONDS)
                }
                2 -> {
                    val left = timeLeft()
                    state.addProperty("rest_time_s", left)
                    state.addProperty("cook_time_s", left)
                }
                4 -> worker.schedule({ standby() }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS)
            }
            // A start, pause or continue is reported with the program's settings as the device holds them.
            if (startPause in 1..3) listOf("cook_mode", "start_pause", "cook_time_s", "rest_time_s", "cook_temp_enum", "motor_mode").forEach { changed.add(it, state.get(it).deepCopy()) }
        }

        @Synchronized
        private fun endProgram() {
            state.add("start_pause", enumValue("end", 4))
            state.addProperty("rest_time_s", 0)
            report(0, JsonObject().apply { listOf("cook_mode", "start_pause", "rest_time_s").forEach { add(it, state.get(it).deepCopy()) } })
            worker.schedule({ standby() }, 500, TimeUnit.MILLISECONDS)
        }

        /** A recipe step ran its time: the device stands at the next step (start_pause 0) and reports it with its recipe. */
        @Synchronized
        private fun nextStep() {
            state.addProperty("cookbook_step", state.get("cookbook_step").asInt + 1)
            state.add("start_pause", enumValue("stop", 0))
            state.addProperty("rest_time_s", 0)
            report(0, JsonObject().apply { listOf("cook_mode", "cookbook_id", "cookbook_step", "start_pause", "rest_time_s").forEach { add(it, state.get(it).deepCopy()) } })
        }

        @Synchronized
        private fun standby() {
            state.add("work_mode", enumValue("standby", 0))
            reportWorkMode()
        }

        @Synchronized
        private fun reportWorkMode() = report(0, JsonObject().apply { add("work_mode", state.get("work_mode").deepCopy()) })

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

        /** Each property as a query answers it: {"name": {"value": …}}. */
        private fun wrapped(o: JsonObject) = JsonObject().apply { o.entrySet().forEach { (k, v) -> add(k, JsonObject().apply { add("value", v.deepCopy()) }) } }

        /** What a report carries after a change: the changed values, or the whole state under allField for devices that report so. */
        private fun reported(changed: JsonObject) = product.allField?.let { JsonObject().apply { add(it, state.deepCopy()) } } ?: changed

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

        /** A queryAck's params: the fields asked, with code 0. */
        private fun answered(value: JsonObject) = JsonObject().apply {
            add("value", value)
            addProperty("code", 0)
        }

        private fun ack(cmd: String, sequence: Int, params: JsonObject) {
            send("/laike/${product.id}/$mac/json/SER/APP", JsonObject().apply {
                addProperty("cmd", cmd)
                add("data", JsonObject().apply {
                    addProperty("version", 1)
                    addProperty("sequence", sequence)
                    addProperty("type", "ACK")
                    addProperty("order", 0)
                    add("params", params)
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
            if (client.isConnected) client.publish(topic, gson.toJson(message).toByteArray(Charsets.UTF_8), 0, false)
        }
    }
}
