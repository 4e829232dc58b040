/*
 * Stands in for the backend's endpoints of the standardised (template) products (part of
 * BackendStub): a product's pot property and second pages by type, its recipe categories and
 * recipes (the pressure cooker's too), and the user's recipe collections per device; read from the
 * seed's templates, properties, otherMenuCategories and otherMenus and the collections in
 * BackendStore. The template, "more" page, properties and second pages: ApplianceRoutes.
 */
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

object StandardRoutes {

    private fun Request.all(key: JsonElement?): List<JsonObject> = key?.asJsonArray?.map { it.asJsonObject } ?: emptyList()

    private fun Request.template(): JsonObject =
        all(store.seed.templates).firstOrNull { it.get("productId").asString == param("productId") && it.has("secondPages") }
            ?: throw Failure(Codes.DEVICE_NOT_EXIST)

    /** A recipe as StdOtherMenu (its flavours left out), its collect count from the collections. */
    private fun Request.menu(m: JsonObject): JsonObject = m.deepCopy().apply {
        remove("detail")
        addProperty("collectTimes", store.collections.count { it.menuId == get("id").asString })
    }

    private fun Request.menus(): List<JsonObject> = all(store.seed.otherMenus).filter { it.get("productId").asString == param("productId") }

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
        stub.route("GET", "lexy/api2/app/template/detail/pot/property") { r ->
            val id = r.template().get("potPropertyId").asString
            ok("data" to (r.all(r.store.seed.properties).firstOrNull { it.get("id").asString == id } ?: throw Failure(Codes.BAD_REQUEST)))
        }
        // pageTypes: one or more types, comma-separated; the answer maps each type to its second page's id.
        stub.route("GET", "lexy/api2/app/template/second/page/list") { r ->
            val pages = r.template().getAsJsonObject("secondPages")
            val data = JsonObject()
            r.param("pageTypes").split(',').map { it.trim() }.forEach { pages.get(it)?.let { id -> data.add(it, id) } }
            ok("data" to data)
        }
        stub.route("GET", "lexy/api2/app/otherMenu/categoryList") { r ->
            ok("data" to r.all(r.store.seed.otherMenuCategories).filter { it.get("productId").asString == r.param("productId") })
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
            val menus = r.all(r.store.seed.otherMenus)
            ok("data" to r.store.collections.filter { it.userId == user.id && it.deviceId == d.id }.mapNotNull { c ->
                menus.firstOrNull { it.get("id").asString == c.menuId }?.let { linkedMapOf<String, JsonElement>("menu" to r.menu(it), "deviceId" to JsonPrimitive(d.id)) }
            })
        }
    }
}
