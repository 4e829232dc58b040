/*
 * Stands in for the state of the app's REST backend (the `lexy/api…` paths of app/api/ApiService.kt):
 * users, tokens, SMS codes, captchas, devices, shares, collections, cook records, readings, feedback and
 * messages, in memory, with the catalogue (products, categories, menus and their steps, courses,
 * system links) read from backend-seed.json. BackendStub serves it over HTTP.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.io.InputStreamReader
import java.util.Random
import java.util.UUID

/** A product of the catalogue; a device's serial number starts with its snPrefix. */
data class Product(
    val id: Int, val name: String, val snPrefix: String, val deviceType: String, val deviceModel: String,
    val key: String, val imageName: String, val standard: Boolean, val menuTagId: Int, val productTag: Int,
    val templateType: Int, val brand: Int, val networkWay: Int, val mcuVersion: String, val dtuVersion: String,
    /** This app version can't drive the product yet (the device list says versionAdaptation false); absent = false. */
    val needsNewerApp: Boolean = false,
    /** The newest MCU and DTU firmware on the server (binVersion); absent = what the devices run. */
    val latestMcuVersion: String? = null, val latestDtuVersion: String? = null,
    /** A standardised device's properties when it comes up (e.g. an air purifier's); absent = none. */
    val state: JsonObject? = null,
    /** The field under which the device queries and reports its whole state at once (air devices: "air_all"); absent = none. */
    val allField: String? = null,
    /** A classic machine's own quick programs: their time in seconds by menuId (cookbookStep); absent = none. */
    val quickPrograms: JsonObject? = null
)

/** A help or guide page; productId "" = the whole app. */
data class Course(val id: String, val productId: String, val type: Int, val title: String, val html: String, val url: String)

/** The data file: what the backend serves to everyone. Menus and categories stay raw until their endpoints come. */
class Seed(
    val products: List<Product>, val categories: JsonArray, val menus: JsonArray,
    val courses: List<Course>, val systemLink: JsonObject,
    /** Splash ads, one a brand: brand, imageName, second (shown for), clickType, url, status. */
    val advertisements: List<JsonObject>,
    /** App versions on offer: source (platform, 2 = Android), version ("1.80"), url, note, force. */
    val appVersions: List<JsonObject>,
    /** Every product's screen template by productId ({"productId", "data"}, a standardised one also potPropertyId and its second
     *  pages by pageType), properties, second pages by id ({"id", "data"}). */
    val templates: JsonArray? = null, val properties: JsonArray? = null, val secondPages: JsonArray? = null,
    /** The standardised products' (the pressure cooker's too) menus and their categories, by productId. */
    val otherMenuCategories: JsonArray? = null, val otherMenus: JsonArray? = null,
    /** A product's "more" page ({"productId", "btnList", "airMore"}). */
    val moreDetails: JsonArray? = null,
    /** The single products' recipe book (SingleRoutes): menuTypes, menuCategories, menus, menuDetails by parent menu id. */
    val oneMenu: JsonObject? = null,
    /** Property relations by productId: a property's value (radmArgId) bounds another's range (depdArgId), in func. */
    val propertyRelationships: JsonArray? = null,
    /** Devices made with a serial number that doesn't end in their MAC ({"sn", "mac"}; the SN's prefix still names the product). */
    val serials: List<Map<String, String>>? = null,
    /** The names of the product tags ({"id", "name"}) and of the device types ({"type", "name"}) the add-device list groups by. */
    val productTags: List<Map<String, String>>? = null, val productTypes: List<Map<String, String>>? = null
)

/** An account: a phone user (userName = phone, password = MD5 hex) and/or third-party accounts by type (1 WeChat, 2 QQ, 3 Weibo). */
class User(val id: String, var userName: String?, var password: String?, var nickName: String?) {
    var imageName: String? = null
    val thirdAccounts = HashMap<Int, String>()
}

/** A device bound to its owner. */
class Device(val id: String, val ownerId: String, val sn: String, val mac: String, val product: Product, var name: String)

class Share(val id: String, val deviceId: String, val ownerId: String, val receiverId: String, val time: Long = System.currentTimeMillis())
class Collection(val userId: String, val deviceId: String, val menuId: String)
class CookRecord(val id: String, val userId: String, val deviceId: String, val menuId: String, val time: Long = System.currentTimeMillis())
/** A reading a device reported: its property's identify, the value and when. */
class Reading(val deviceId: String, val identify: String, val value: Float, val time: java.time.LocalDateTime)
class Feedback(val userId: String, val fields: Map<String, String>)
class Message(val id: String, val userId: String, val title: String, val content: String)

class BackendStore(val seed: Seed) {
    private val random = Random()
    private var nextId = 1

    val users = ArrayList<User>()
    val tokens = HashMap<String, User>()
    /** Last SMS code issued per phone, and the phones whose code was checked (checkCode). */
    val smsCodes = HashMap<String, String>()
    val verifiedPhones = HashSet<String>()
    /** Captcha token -> x of the slot; tokens that passed the check. */
    val captchas = LinkedHashMap<String, Int>()
    val passedCaptchas = HashSet<String>()
    val devices = ArrayList<Device>()
    val shares = ArrayList<Share>()
    val collections = ArrayList<Collection>()
    /** Menus a single-product device has in its cloud list (userId, deviceId, menuId). */
    val clouds = ArrayList<Collection>()
    val cookRecords = ArrayList<CookRecord>()
    /** The devices' reported readings (their averages) and each device's recipe step as it last reported it (DeviceReports). */
    val readings = ArrayList<Reading>()
    val recipeSteps = HashMap<String, Int>()
    val feedback = ArrayList<Feedback>()
    val messages = ArrayList<Message>()
    /** Uploaded files by the name the upload answered (the image server serves them). */
    val uploads = HashMap<String, ByteArray>()

    fun newId(): String = (nextId++).toString()

    fun newToken(user: User): String = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user }

    fun userByName(userName: String): User? = users.firstOrNull { it.userName == userName }

    fun userByThirdAccount(type: Int, account: String): User? = users.firstOrNull { it.thirdAccounts[type] == account }

    fun issueSmsCode(phone: String): String {
        val code = String.format("%06d", random.nextInt(1_000_000))
        smsCodes[phone] = code
        verifiedPhones.remove(phone)
        return code
    }

    fun issueCaptcha(): Pair<String, Int> {
        val token = UUID.randomUUID().toString()
        val x = 60 + random.nextInt(190)
        captchas[token] = x
        return token to x
    }

    fun productForSn(sn: String): Product? = seed.products.firstOrNull { sn.startsWith(it.snPrefix) }

    /** The MAC of the device with this SN: a made one's (the seed's serials), else the last 12 characters of an SN long enough to end in one; null for none. */
    fun macForSn(sn: String): String? = seed.serials?.firstOrNull { it["sn"] == sn }?.get("mac")
        ?: productForSn(sn)?.takeIf { sn.length >= it.snPrefix.length + 12 }?.let { sn.takeLast(12).uppercase() }

    /** Drops the user and everything that is theirs. */
    fun deleteUser(user: User) {
        val deviceIds = devices.filter { it.ownerId == user.id }.map { it.id }.toSet()
        users.remove(user)
        tokens.values.removeAll { it === user }
        devices.removeAll { it.ownerId == user.id }
        shares.removeAll { it.ownerId == user.id || it.receiverId == user.id || it.deviceId in deviceIds }
        collections.removeAll { it.userId == user.id }
        clouds.removeAll { it.userId == user.id }
        cookRecords.removeAll { it.userId == user.id }
        feedback.removeAll { it.userId == user.id }
        messages.removeAll { it.userId == user.id }
    }

    companion object {
        const val SEED_FILE = "backend-seed.json"

        /** From the class path (next to this class), else from stubs/stubs/server/ under the working directory. */
        fun loadSeed(): Seed {
            val stream = BackendStore::class.java.getResourceAsStream(SEED_FILE)
                ?: File(System.getProperty("user.dir"), "stubs/stubs/server/$SEED_FILE").takeIf { it.isFile }?.inputStream()
                ?: throw IllegalStateException("$SEED_FILE not found on the class path or under stubs/stubs/server/")
            return stream.use { Gson().fromJson(InputStreamReader(it, Charsets.UTF_8), Seed::class.java) }
        }
    }
}
