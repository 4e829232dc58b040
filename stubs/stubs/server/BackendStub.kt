/*
 * Stands in for the app's REST backend, which can't be had here: an HTTP server on 127.0.0.1 (the
 * JDK's HttpServer) answering the `lexy/api…` paths of app/api/ApiService.kt from the state in
 * BackendStore, in the envelope GsonResponseConverter reads: {"success": …, "code": …} plus the
 * fields of the answer's bean. The start and the tests call BackendStub.start(), which also points
 * the app's base-URL setting (HttpModule.baseUrl, the JVM property thesuns.baseUrl) at it; a test
 * reads the SMS codes and captchas it issued from here. It also stands in for the image server
 * (`vendor/api2/common/image?fileName=…`, the property thesuns.imageBaseUrl), answering a PNG it draws. It needs nothing of the app.
 */
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import javax.imageio.ImageIO
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** An error answer: {"success": false, "code": code}. */
class Failure(val code: Int) : RuntimeException("code $code")

/** The codes the app's ErrorToastHelper knows, by what they mean. */
object Codes {
    const val USER_EXISTS = 100
    const val WRONG_USER_OR_PASSWORD = 101
    const val TOKEN_EXPIRED = 102
    const val OLD_PASSWORD_WRONG = 103
    const val THIRD_ACCOUNT_BOUND = 106
    const val DEVICE_NOT_EXIST = 107
    const val DEVICE_BOUND_ELSEWHERE = 108
    const val DEVICE_EXISTS = 112
    const val CODE_EXPIRED = 116
    const val CODE_WRONG = 117
    /** Not one the app knows: a request without a field the endpoint needs. */
    const val BAD_REQUEST = 500
}

/** One request: query and form parameters merged, the JSON body if any, the `token` header. */
class Request(
    val params: Map<String, String>, val body: JsonObject?, private val token: String?, val store: BackendStore,
    /** The stand-in's own address, "http://127.0.0.1:port/". */
    val base: String,
    /** The files of a multipart request: part name -> (file name, bytes). */
    val files: Map<String, Pair<String, ByteArray>> = emptyMap()
) {
    fun param(name: String): String = params[name] ?: throw Failure(Codes.BAD_REQUEST)

    /** The user the token belongs to, else code 102 (token expired). */
    fun user(): User = token?.let { store.tokens[it] } ?: throw Failure(Codes.TOKEN_EXPIRED)

    /** The data file's links ("files/…", pages this stand-in serves) made absolute, in any JSON. */
    fun linked(e: JsonElement): JsonElement = when {
        e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.startsWith("files/") -> JsonPrimitive(base + e.asString)
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, linked(v)) } }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(linked(it)) } }
        else -> e
    }
}

typealias Handler = (Request) -> Map<String, Any?>

/** A success answer with the bean's fields. */
fun ok(vararg fields: Pair<String, Any?>): Map<String, Any?> = linkedMapOf<String, Any?>("success" to true, "code" to 0, *fields)

object BackendStub {
    private val gson = GsonBuilder().serializeNulls().create()
    private val routes = HashMap<String, Handler>()
    private var server: HttpServer? = null
    private var store = BackendStore(BackendStore.loadSeed())

    init {
        AccountRoutes.register(this)
        DeviceRoutes.register(this)
        AddDeviceRoutes.register(this)
        DeviceManageRoutes.register(this)
        ShareRoutes.register(this)
        ProductRoutes.register(this)
        CookbookRoutes.register(this)
        StandardRoutes.register(this)
        SingleRoutes.register(this)
        SingleBookRoutes.register(this)
        ProfileRoutes.register(this)
        DeviceSettingsRoutes.register(this)
        CookRoutes.register(this)
        FeedbackRoutes.register(this)
        ApplianceRoutes.register(this)
    }

    /** Adds an endpoint (e.g. "POST" and "lexy/api/app/user/login"); each path is served by one route file. */
    fun route(method: String, path: String, handler: Handler) {
        val key = "$method ${path.trimStart('/')}"
        check(routes.put(key, handler) == null) { "$key registered twice" }
    }

    /** The JVM property behind HttpModule.baseUrl (HttpModule.BASE_URL_PROPERTY). */
    private const val BASE_URL_PROPERTY = "thesuns.baseUrl"

    /** Starts the server once (later calls return the same port) and points HttpModule.baseUrl at it. */
    @JvmStatic
    @Synchronized
    fun start(): Int {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also { s ->
            s.createContext("/") { exchange ->
                try {
                    handle(exchange)
                } catch (e: Exception) {
                    System.err.println("backend stand-in: ${exchange.requestMethod} ${exchange.requestURI}: $e")
                    send(exchange, 500, "text/plain", e.toString())
                } finally {
                    exchange.close()
                }
            }
            s.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
            // Started from a daemon thread so that the server's dispatcher thread is one too.
            Thread { s.start() }.apply { isDaemon = true; start(); join() }
            server = s
        }
        val port = running.address.port
        System.setProperty(BASE_URL_PROPERTY, "http://127.0.0.1:$port/")
        // The image server's address (common.ext.android.IMAGE_BASE_URL_PROPERTY): this stand-in too.
        System.setProperty("thesuns.imageBaseUrl", "http://127.0.0.1:$port/")
        return port
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Forgets every user, device and record: back to the data file alone. */
    @JvmStatic
    @Synchronized
    fun reset() {
        store = BackendStore(store.seed)
    }

    /** The last SMS code sent to the phone, or null. */
    @JvmStatic
    @Synchronized
    fun smsCode(phone: String): String? = store.smsCodes[phone]

    /** The pointJson that solves the captcha (the last one issued when token is null), or null. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun captchaPoint(token: String? = null): String? {
        val x = (token ?: store.captchas.keys.lastOrNull())?.let { store.captchas[it] } ?: return null
        return "{\"x\":$x,\"y\":5}"
    }

    /** Registers a phone user directly (password = MD5 hex), for tests that start logged out but registered. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun addUser(userName: String, md5Password: String, nickName: String? = null) {
        if (store.userByName(userName) == null) store.users.add(User(store.newId(), userName, md5Password, nickName))
    }

    /**
     * Binds a device to a registered user directly, as the bind endpoint would (the SN's prefix names
     * the product, its last 12 characters are the MAC), for tests that start with a device in the
     * list. Returns the device's id.
     */
    @JvmStatic
    @Synchronized
    fun addDevice(userName: String, sn: String, name: String? = null): String {
        val user = store.userByName(userName) ?: error("no user $userName")
        val product = store.productForSn(sn) ?: error("no product for $sn")
        val device = Device(store.newId(), user.id, sn, sn.takeLast(12).uppercase(), product, name ?: product.name)
        store.devices.add(device)
        return device.id
    }

    /** A collection (the user collected the menu for the device) or a finished cook of it, as the app's calls would leave them. */
    @JvmStatic
    @Synchronized
    fun addCollection(userName: String, deviceId: String, menuId: String) {
        store.collections.add(Collection(store.userByName(userName)!!.id, deviceId, menuId))
    }

    /** A menu in the device's cloud list, as setOneCloudStatus(true) leaves it. */
    @JvmStatic
    @Synchronized
    fun addCloud(userName: String, deviceId: String, menuId: String) {
        store.clouds.add(Collection(store.userByName(userName)!!.id, deviceId, menuId))
    }

    @JvmStatic
    @Synchronized
    fun addCookRecord(userName: String, deviceId: String, menuId: String) {
        store.cookRecords.add(CookRecord(store.newId(), store.userByName(userName)!!.id, deviceId, menuId))
    }

    /** The menu ids the user collected for the device. */
    @JvmStatic
    @Synchronized
    fun collectedMenus(userName: String, deviceId: String): List<String> =
        store.collections.filter { it.userId == store.userByName(userName)?.id && it.deviceId == deviceId }.map { it.menuId }

    /** The uploaded file the user's profile names as its avatar (imageName), or null. */
    @JvmStatic
    @Synchronized
    fun userImage(userName: String): ByteArray? = store.userByName(userName)?.imageName?.let { store.uploads[it] }

    /** The names of the devices the user sees in the list (own and shared with them). */
    @JvmStatic
    @Synchronized
    fun deviceNames(userName: String): List<String> {
        val user = store.userByName(userName) ?: return emptyList()
        val shared = store.shares.filter { it.receiverId == user.id }.map { it.deviceId }.toSet()
        return store.devices.filter { it.ownerId == user.id || it.id in shared }.map { it.name }
    }

    /** The fields of each feedback the user sent, oldest first. */
    @JvmStatic
    @Synchronized
    fun feedback(userName: String): List<Map<String, String>> =
        store.feedback.filter { it.userId == store.userByName(userName)?.id }.map { it.fields }

    /** A message the device with this mac published, handed on as the device cloud does (the broker stand-in): DeviceReports. */
    @JvmStatic
    @Synchronized
    fun deviceMessage(mac: String, text: String) = DeviceReports.take(store, mac, JsonParser.parseString(text).asJsonObject)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val params = LinkedHashMap<String, String>()
        parseForm(exchange.requestURI.rawQuery, params)
        val raw = exchange.requestBody.readBytes()
        val bodyText = raw.toString(Charsets.UTF_8)
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        var body: JsonObject? = null
        val files = HashMap<String, Pair<String, ByteArray>>()
        if (contentType.startsWith("application/json") && bodyText.isNotBlank()) {
            body = JsonParser.parseString(bodyText).asJsonObject
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(bodyText, params)
        } else if (contentType.startsWith("multipart/form-data")) {
            // Parts split at the boundary; ISO-8859-1 keeps one char a byte, so file bytes come through whole.
            val boundary = "--" + contentType.substringAfter("boundary=").trim('"')
            raw.toString(Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1).forEach { part ->
                val head = part.substringBefore("\r\n\r\n")
                val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                val name = Regex("; name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (fileName == null) params[name] = data.toString(Charsets.UTF_8) else files[name] = fileName to data
            }
        }
        if (exchange.requestMethod == "GET" && path.startsWith("files/")) {
            return send(exchange, 200, "text/html", "<html><body><h1>${path.substringAfterLast('/')}</h1></body></html>")
        }
        if (exchange.requestMethod == "GET" && path == "vendor/api2/common/image") {
            return sendBytes(exchange, "image/png", synchronized(this) { store.uploads[params["fileName"]] } ?: placeholderPng)
        }
        val handler = routes["${exchange.requestMethod} $path"] ?: templateRoute(exchange.requestMethod, path, params)
            ?: return send(exchange, 404, "application/json", gson.toJson(mapOf("success" to false, "code" to 404)))
        val answer = synchronized(this) {
            try {
                val base = "http://127.0.0.1:${exchange.localAddress.port}/"
                handler(Request(params, body, exchange.requestHeaders.getFirst("token"), store, base, files))
            } catch (failure: Failure) {
                mapOf("success" to false, "code" to failure.code)
            }
        }
        send(exchange, 200, "application/json", gson.toJson(answer))
    }

    /** A route whose path has `{name}` segments (e.g. `lexy/api2/app/device/{id}`) matching this path; the segments go into params. */
    private fun templateRoute(method: String, path: String, params: MutableMap<String, String>): Handler? {
        val parts = path.split('/')
        for ((key, handler) in routes) {
            val template = key.substringAfter(' ').split('/')
            if (key.substringBefore(' ') != method || template.size != parts.size || template.none { it.startsWith("{") }) continue
            if (template.indices.all { template[it].startsWith("{") || template[it] == parts[it] }) {
                template.indices.filter { template[it].startsWith("{") }
                    .forEach { params[template[it].trim('{', '}')] = URLDecoder.decode(parts[it], "UTF-8") }
                return handler
            }
        }
        return null
    }

    private fun parseForm(text: String?, into: MutableMap<String, String>) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val name = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            into[name] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The image server's answer for any fileName: a small solid-colour PNG made here. */
    private val placeholderPng: ByteArray by lazy {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, 64, 64, IntArray(64 * 64) { 0xE06020 }, 0, 64)
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun sendBytes(exchange: HttpExchange, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
