/*
 * Stands in for the app's MQTT broker, which can't be had here: a real one, Moquette, on 127.0.0.1
 * over TLS only (ssl://, as DeviceMqttManager connects), with its certificate in broker.jks next to
 * this file. The start and the tests call BrokerStub.start(), which also points the app's broker
 * setting (DeviceMqttManager.serverUri, the JVM property thesuns.mqttUri) at it and makes the JVM
 * trust the certificate (javax.net.ssl.trustStore). Accounts: the app's (user name and MD5 of the
 * password, checked against the backend stand-in) and the device stand-ins' (DeviceStub). When an
 * account logs in or subscribes to a device it does not know yet, DeviceStub brings up that
 * account's devices; when it subscribes to a device's `/sys` or `/online` topic, the device says
 * it is online there (Moquette routes a publish before it keeps it as retained, so a subscription
 * made at that moment would miss the retained one). What a device publishes also goes to the backend
 * stand-in (BackendStub.deviceMessage), as the device cloud hands the devices' reports on. Each connection
 * goes without Moquette's resend of QoS 1 deliveries not acked in 5 s (dropResender: a fault of 0.17 in it).
 */
package stubs.mqtt

import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import io.moquette.broker.security.IAuthorizatorPolicy
import io.moquette.broker.subscriptions.Topic
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptConnectMessage
import io.moquette.interception.messages.InterceptPublishMessage
import io.moquette.interception.messages.InterceptSubscribeMessage
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import stubs.server.BackendStub

object BrokerStub {

    /** The JVM property behind DeviceMqttManager.serverUri (DeviceMqttManager.MQTT_URI_PROPERTY). */
    private const val URI_PROPERTY = "thesuns.mqttUri"

    private const val KEYSTORE = "broker.jks"
    internal const val KEYSTORE_PASSWORD = "thesuns"

    /** The user name prefix of the device accounts ("device:<mac>"); their password is devicePassword. */
    internal const val DEVICE_ACCOUNT = "device:"
    internal val devicePassword = UUID.randomUUID().toString()

    private var server: Server? = null
    private var uri = ""

    /** Whether a session loop of the broker ended on an error: its clients get no answers until stop() and start() (MqttHost.start does so before a test). */
    @Volatile
    var broken = false
        private set

    /** The keystore file (its certificate is what the runs trust). */
    @JvmStatic
    val keystore: File by lazy { findKeystore() }

    /** App accounts that passed the check, user name -> MD5 password. */
    private val accounts = ConcurrentHashMap<String, String>()

    /**
     * Starts the broker once (later calls return the same URI), points DeviceMqttManager.serverUri
     * at it and makes this JVM trust its certificate. Returns the URI, "ssl://127.0.0.1:<port>".
     */
    @JvmStatic
    @Synchronized
    fun start(): String {
        trustCertificate()
        if (server == null) {
            // A free port, taken before the start: startServer binds it and returns once bound (or
            // throws), so nothing waits on a clock; Moquette's own ssl_port 0 leaves the port to be
            // read later, while its acceptor is still writing it.
            val port = ServerSocket(0, 0, InetAddress.getByName("127.0.0.1")).use { it.localPort }
            val props = Properties().apply {
                setProperty("host", "127.0.0.1")
                setProperty("port", "disabled")
                setProperty("ssl_port", port.toString())
                setProperty("jks_path", keystore.absolutePath)
                setProperty("key_store_type", "jks")
                setProperty("key_store_password", KEYSTORE_PASSWORD)
                setProperty("key_manager_password", KEYSTORE_PASSWORD)
                setProperty("allow_anonymous", "false")
                setProperty("persistence_enabled", "false")
                setProperty("telemetry_enabled", "false")
                setProperty("netty.epoll", "false")
                // no limit on a new connection's TLS handshake and CONNECT (Moquette's 10 s by default,
                // which a cold machine can run past; after CONNECT the client's keep-alive rules)
                setProperty("netty.channel_timeout.seconds", "0")
            }
            val s = Server()
            try {
                s.startServer(MemoryConfig(props), listOf(Interceptor), null, Authenticator, PermitAll)
            } catch (e: Exception) {
                // a failed start leaves nothing behind: the next call starts afresh
                runCatching { s.stopServer() }
                throw e
            }
            server = s
            uri = "ssl://127.0.0.1:$port"
        }
        System.setProperty(URI_PROPERTY, uri)
        return uri
    }

    /**
     * Stops the devices and the broker. The devices first, outside this lock: a device that starts holds
     * DeviceStub's lock and asks for the broker (start()), so stopAll() under this lock could wait on it for ever.
     */
    @JvmStatic
    fun stop() {
        DeviceStub.stopAll()
        synchronized(this) {
            server?.stopServer()
            server = null
            broken = false
            accounts.clear()
        }
    }

    /** The JVM's default trust (the app's SSLContext with null trust managers) is this keystore. */
    private fun trustCertificate() {
        System.setProperty("javax.net.ssl.trustStore", keystore.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "JKS")
    }

    /** Under stubs/stubs/mqtt/ in the working directory, else from the class path (copied to a file). */
    private fun findKeystore(): File {
        File(System.getProperty("user.dir"), "stubs/stubs/mqtt/$KEYSTORE").takeIf { it.isFile }?.let { return it }
        val stream = BrokerStub::class.java.getResourceAsStream(KEYSTORE)
            ?: throw IllegalStateException("$KEYSTORE not found under stubs/stubs/mqtt/ or on the class path")
        val file = File.createTempFile("broker", ".jks").apply { deleteOnExit() }
        stream.use { Files.copy(it, file.toPath(), StandardCopyOption.REPLACE_EXISTING) }
        return file
    }

    /**
     * Takes Moquette 0.17's resender off the client's connection. It sends a QoS 1 delivery again when its ack
     * takes over 5 s (a loaded machine), and the resend releases the delivery's buffer, so the late ack releases
     * it twice (IllegalReferenceCountException): that ends a session loop of the broker, and every client on that
     * loop gets no answers. Over the loopback nothing is lost, so nothing needs sending again.
     */
    private fun dropResender(clientId: String) {
        fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        try {
            val session = (server?.field("sessions")?.field("pool") as? Map<*, *>)?.get(clientId) ?: return
            val channel = session.field("mqttConnection")?.field("channel") as? io.netty.channel.Channel ?: return
            if (channel.pipeline().get("inflightResender") != null) channel.pipeline().remove("inflightResender")
        } catch (e: Exception) {
            System.err.println("broker stand-in: $clientId keeps its resender: $e")
        }
    }

    /** Device stand-ins by their account; the app's accounts by the backend stand-in's login. */
    private object Authenticator : IAuthenticator {
        override fun checkValid(clientId: String?, username: String?, password: ByteArray?): Boolean {
            if (username == null || password == null) return false
            val secret = String(password, Charsets.UTF_8)
            if (username.startsWith(DEVICE_ACCOUNT)) return secret == devicePassword
            if (accounts[username] == secret) return true
            val ok = BackendAccounts.login(username, secret) != null
            if (ok) accounts[username] = secret else System.err.println("broker stand-in: account $username refused")
            return ok
        }
    }

    private object PermitAll : IAuthorizatorPolicy {
        override fun canWrite(topic: Topic?, user: String?, client: String?) = true
        override fun canRead(topic: Topic?, user: String?, client: String?) = true
    }

    /** Brings up an app account's devices when it connects, and when it subscribes to a device not up yet; hands a device's messages to the backend. */
    private object Interceptor : AbstractInterceptHandler() {
        override fun getID() = "thesuns-devices"

        override fun onConnect(msg: InterceptConnectMessage) {
            dropResender(msg.clientID)
            val user = msg.username ?: return
            accounts[user]?.let { DeviceStub.startDevicesOf(user, it) }
        }

        override fun onSubscribe(msg: InterceptSubscribeMessage) {
            val user = msg.username ?: return
            val password = accounts[user] ?: return
            if (DeviceStub.knowsTopic(msg.topicFilter)) DeviceStub.subscribed(msg.topicFilter)
            else DeviceStub.startDevicesOf(user, password)
        }

        override fun onPublish(msg: InterceptPublishMessage) {
            try {
                msg.username?.takeIf { it.startsWith(DEVICE_ACCOUNT) }?.let { BackendStub.deviceMessage(it.removePrefix(DEVICE_ACCOUNT), msg.payload.toString(Charsets.UTF_8)) }
            } catch (e: Exception) {
                System.err.println("broker stand-in: ${msg.topicName}: $e")
            } finally {
                super.onPublish(msg)
            }
        }

        override fun onSessionLoopError(error: Throwable?) {
            broken = true
            System.err.println("broker stand-in: a session loop ended: $error")
            error?.printStackTrace()
        }
    }
}
