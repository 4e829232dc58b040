/*
 * Stands in for the link between the device cloud and the app's backend: the broker stand-in checks
 * an app account, and the device stand-in learns which devices an account has bound, by asking the
 * backend stand-in (stubs.server.BackendStub) over its HTTP interface, as the app does, at the base
 * URL in the JVM property thesuns.baseUrl.
 */
package stubs.mqtt

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal object BackendAccounts {

    /** A device of an account's list: its product and mac. */
    class BoundDevice(val productId: Int, val mac: String)

    private fun baseUrl(): String? = System.getProperty("thesuns.baseUrl")?.takeIf { it.isNotEmpty() }

    /** The account's token, or null when the backend stand-in refuses it (or none runs). */
    fun login(userName: String, md5Password: String): String? {
        val base = baseUrl() ?: return null.also { System.err.println("broker stand-in: no backend (thesuns.baseUrl unset)") }
        val form = "userName=${enc(userName)}&password=${enc(md5Password)}"
        val answer = request(URL(base + "lexy/api/app/user/login"), "POST", form, null) ?: return null
        return if (answer.get("success")?.asBoolean == true) answer.get("token")?.asString else null
    }

    /** The devices of the account (its own and those shared with it); empty when it can't log in. */
    fun devices(userName: String, md5Password: String): List<BoundDevice> {
        val base = baseUrl() ?: return emptyList()
        val token = login(userName, md5Password) ?: return emptyList()
        val answer = request(URL(base + "lexy/api2/app/device/list"), "GET", null, token) ?: return emptyList()
        val list = answer.getAsJsonObject("data")?.getAsJsonArray("list") ?: return emptyList()
        return list.mapNotNull { item ->
            val o = item.asJsonObject
            val device = listOf("tslDevice", "device").map { o.get(it) }.firstOrNull { it != null && it.isJsonObject }?.asJsonObject
            device?.let { BoundDevice(it.get("productId").asInt, it.get("mac").asString) }
        }
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun request(url: URL, method: String, form: String?, token: String?): JsonObject? = try {
        val c = url.openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("token", it) }
        if (form != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
        }
        c.inputStream.use { JsonParser.parseString(it.readBytes().toString(Charsets.UTF_8)).asJsonObject }
    } catch (e: Exception) {
        System.err.println("device stand-in: $method $url: $e")
        null
    }
}
