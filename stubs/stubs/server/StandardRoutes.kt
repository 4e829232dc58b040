/*
 * Stands in for the backend's endpoints of the standardised (template) products (part of
 * BackendStub): a product's template (function areas, working states, images), its "more" buttons,
 * second pages, properties (the pot property too), the product's recipe categories and recipes, and
 * the user's recipe collections per device; all read from the seed's `standard` part and the
 * collections in BackendStore.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object StandardRoutes {

    private fun Request.std(key: String): List<JsonObject> =
        store.seed.standard?.getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()

    private fun Request.template(): JsonObject =
        std("templates").firstOrNull { it.get("productId").asString == param("productId") } ?: throw Failure(Codes.DEVICE_NOT_EXIST)

    /** A property with the fields the seed leaves out at their plain values, its sub-properties too. */
    private fun property(p: JsonObject): JsonObject = p.deepCopy().apply {
        mapOf("editable" to true, "propertyType" to 1, "cmdId" to get("id").asInt, "byteLen" to 1, "bounds" to "",
            "multiple" to 1, "unit" to "", "rw" to 3, "description" to "", "step" to "1", "dataProcess" to 0,
            "charcodec" to "", "cmdIdString" to get("identify").asString)
            .forEach { (k, v) -> if (!has(k)) if (v is String) addProperty(k, v) else if (v is Boolean) addProperty(k, v) else addProperty(k, v as Number) }
        add("subProperties", JsonArray().also { a -> getAsJsonArray("subProperties")?.forEach { a.add(property(it.asJsonObject)) } })
    }

    private fun Request.property(id: String): JsonObject =
        std("properties").firstOrNull { it.get("id").asString == id }?.let { property(it) } ?: throw Failure(Codes.BAD_REQUEST)

    /** A recipe as StdOtherMenu, its collect count from the collections. */
    private fun Request.menu(m: JsonObject): JsonObject = m.deepCopy().apply {
        mapOf("menuId" to get("id").asString, "detailImageName" to get("imageName").asString, "people" to "2", "eatingQuality" to "",
            "createTime" to "", "updateTime" to "").forEach { (k, v) -> if (!has(k)) addProperty(k, v) }
        listOf("inner", "recommend", "order").forEach { if (!has(it)) addProperty(it, false) }
        listOf("timeSet", "keepWarm", "status").forEach { if (!has(it)) addProperty(it, true) }
        listOf("menuTemplateId", "cookTimes", "timestamp", "updateTimestamp").forEach { if (!has(it)) addProperty(it, 0) }
        if (!has("propertyList")) add("propertyList", JsonArray())
        addProperty("collectTimes", store.collections.count { it.menuId == get("id").asString })
    }

    private fun Request.menus(): List<JsonObject> = std("menus").filter { it.get("productId").asString == param("productId") }

    private fun JsonObject.inCategory(categoryId: String?) =
        categoryId.isNullOrEmpty() || categoryId == "0" || getAsJsonArray("category").any { it.asString == categoryId }

    private fun JsonObject.matches(keyWord: String?) = keyWord.isNullOrEmpty() ||
        get("name").asString.contains(keyWord, ignoreCase = true) || get("keyWord").asString.contains(keyWord, ignoreCase = true)

    /** The user's own device (or one shared with them) with this id. */
    private fun Request.device(): Device {
        val user = user()
        val shared = store.shares.filter { it.receiverId == user.id }.map { it.deviceId }.toSet()
        return store.devices.firstOrNull { it.id == param("deviceId") && (it.ownerId == user.id || it.id in shared) }
            ?: throw Failure(Codes.DEVICE_NOT_EXIST)
    }

    fun register(stub: BackendStub) {
        stub.route("GET", "lexy/api2/app/template/detail/detail") { r ->
            val t = r.template().deepCopy()
            listOf("potPropertyId", "secondPages", "moreButtons").forEach { t.remove(it) }
            ok("data" to t)
        }
        stub.route("GET", "lexy/api2/app/template/more/detail") { r ->
            val t = r.template()
            ok("data" to linkedMapOf("productId" to t.get("productId").asInt, "btnList" to t.get("moreButtons"), "id" to t.get("id").asString))
        }
        stub.route("GET", "lexy/api2/app/template/detail/pot/property") { r ->
            ok("data" to r.property(r.template().get("potPropertyId").asString))
        }
        stub.route("GET", "lexy/api2/app/productProperty") { r -> ok("data" to r.property(r.param("propertyId"))) }
        // pageTypes: one or more types, comma-separated; the answer maps each type to its second page's id.
        stub.route("GET", "lexy/api2/app/template/second/page/list") { r ->
            val pages = r.template().getAsJsonObject("secondPages")
            val data = JsonObject()
            r.param("pageTypes").split(',').map { it.trim() }.forEach { pages.get(it)?.let { id -> data.add(it, id) } }
            ok("data" to data)
        }
        stub.route("GET", "lexy/api2/app/template/second/detail") { r ->
            ok("data" to (r.std("secondDetails").firstOrNull { it.get("id").asString == r.param("id") } ?: throw Failure(Codes.BAD_REQUEST)))
        }
        stub.route("GET", "lexy/api2/app/otherMenu/categoryList") { r ->
            ok("data" to r.std("menuCategories").filter { it.get("productId").asString == r.param("productId") }.map { c ->
                linkedMapOf(
                    "id" to c.get("id").asInt, "menuTemplateId" to 0, "name" to c.get("name").asString,
                    "activeIconFilename" to c.get("iconName").asString, "unactiveIconFilename" to c.get("iconName").asString,
                    "colorConfig" to 0, "iconConfig" to 0, "buildIn" to 0, "innerType" to 0, "createTime" to "", "updateTime" to ""
                )
            })
        }
        // A category's recipes, or those whose name or key word holds keyWord (categoryId 0 or none: every category).
        stub.route("GET", "lexy/api2/app/otherMenu/list") { r ->
            ok("data" to r.menus().filter { it.inCategory(r.params["categoryId"]) && it.matches(r.params["keyWord"]) }.map { r.menu(it) })
        }
        stub.route("GET", "lexy/api2/app/otherMenu/menuNames") { r ->
            ok("data" to r.menus().filter { it.matches(r.params["keyWord"]) }.map { m ->
                linkedMapOf("id" to m.get("id").asString, "name" to m.get("name").asString, "parentId" to "", "menuId" to m.get("id").asString)
            })
        }
        stub.route("GET", "lexy/api2/app/otherMenu") { r ->
            ok("data" to r.menu(r.menus().firstOrNull { it.get("id").asString == r.param("menuId") } ?: throw Failure(Codes.BAD_REQUEST)))
        }
        stub.route("GET", "lexy/api2/app/otherCollect/status") { r ->
            val d = r.device()
            ok("data" to r.store.collections.any { it.userId == r.user().id && it.deviceId == d.id && it.menuId == r.param("menuId") })
        }
        // status is whether the app has the recipe collected: false collects it for the device, true drops it;
        // the answer's data is the same (whether it was collected before), which the app reads.
        stub.route("POST", "lexy/api2/app/otherCollect") { r ->
            val user = r.user()
            val d = r.device()
            val menuId = r.param("menuId")
            r.store.collections.removeAll { it.userId == user.id && it.deviceId == d.id && it.menuId == menuId }
            val collected = r.param("status").toBoolean()
            if (!collected) r.store.collections.add(Collection(user.id, d.id, menuId))
            ok("data" to collected)
        }
        stub.route("GET", "lexy/api2/app/otherCollect/list") { r ->
            val user = r.user()
            val d = r.device()
            val menus = r.store.seed.standard?.getAsJsonArray("menus")?.map { it.asJsonObject } ?: emptyList()
            ok("data" to r.store.collections.filter { it.userId == user.id && it.deviceId == d.id }.mapNotNull { c ->
                menus.firstOrNull { it.get("id").asString == c.menuId }?.let { linkedMapOf<String, JsonElement>("menu" to r.menu(it)) }
                    ?.apply { put("deviceId", com.google.gson.JsonPrimitive(d.id)) }
            })
        }
    }
}
