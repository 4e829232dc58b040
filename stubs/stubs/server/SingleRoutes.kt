/*
 * Stands in for the backend's single-product endpoints (kettles and the like, menuTagId 2): the
 * second page of the device's cook mode with the product's properties (from the seed's secondPages
 * and properties; the template, properties and pages by id: ApplianceRoutes), its recipe book
 * (sub-categories, menus by category, a menu's steps: the seed's oneMenu part), the collected and
 * cloud menus of a device (kept in BackendStore). Part of BackendStub.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject

object SingleRoutes {

    /** The recipe book's list of this name (menuTypes, menuCategories, menus). */
    internal fun Request.list(name: String): List<JsonObject> = store.seed.oneMenu!!.getAsJsonArray(name).map { it.asJsonObject }

    private fun JsonObject.str(name: String): String = get(name)?.asString ?: ""

    fun register(stub: BackendStub) {
        // The recipe book: its sub-categories (each under a main category), then the menus of one, by its categories.
        stub.route("GET", "lexy/api2/app/oneMenu/categoryList") { r ->
            ok("data" to r.list("menuTypes").filter { it.str("productId") == r.param("productId") })
        }
        stub.route("GET", "lexy/api2/app/oneMenu/parentMenuList") { r ->
            // A search (SingleSearchActivity) sends keyWord and the device's type in place of productId and menuType.
            val word = r.params["keyWord"].orEmpty()
            val productId = r.params["productId"] ?: r.store.seed.products.firstOrNull { it.deviceModel == r.params["type"] }?.id?.toString()
            val categories = r.list("menuCategories").filter { word.isNotEmpty() || it.str("menuType") == r.param("menuType") }
            val menus = r.list("menus").filter { (productId == null || it.str("productId") == productId) && (it.str("name").contains(word, true) || it.str("keyWord").contains(word, true)) }.mapNotNull { m ->
                val own = categories.filter { c -> m.getAsJsonArray("categoryIds").any { it.asString == c.str("id") } }
                if (own.isEmpty()) null else m.deepCopy().apply { add("category", Gson().toJsonTree(own)) }
            }
            ok("data" to mapOf("list" to menus, "categoryList" to categories))
        }
        // A menu with its measures and steps, by the parent menu's id (the list's `id`).
        stub.route("GET", "lexy/api2/app/oneMenu/childMenuList") { r ->
            ok("data" to (r.store.seed.oneMenu!!.getAsJsonObject("menuDetails").getAsJsonArray(r.param("parentMenuId")) ?: throw Failure(Codes.BAD_REQUEST)))
        }
        // A device's collected menus and the menus it has in its cloud list, the user's own.
        for ((path, kept) in listOf("oneCollect" to { s: BackendStore -> s.collections }, "oneCloud" to { s: BackendStore -> s.clouds })) {
            stub.route("GET", "lexy/api2/app/$path/status") { r ->
                val user = r.user()
                ok("data" to kept(r.store).any { it.userId == user.id && it.deviceId == r.param("deviceId") && it.menuId == r.param("menuId") })
            }
            stub.route("POST", "lexy/api2/app/$path") { r ->
                val user = r.user()
                val (deviceId, menuId) = r.param("deviceId") to r.param("menuId")
                kept(r.store).removeAll { it.userId == user.id && it.deviceId == deviceId && it.menuId == menuId }
                if (r.param("status").toBoolean()) kept(r.store).add(Collection(user.id, deviceId, menuId))
                ok()
            }
        }
        // The page of the mode the device is in, with the product's properties; no page: data.secondPage null.
        stub.route("GET", "lexy/api2/app/template/second/detail/cookMode") { r ->
            val productId = r.param("productId")
            val page = r.store.seed.secondPages!!.map { it.asJsonObject.getAsJsonObject("data") }
                .firstOrNull { it.str("productId") == productId && it.str("cookMode") == r.param("cookMode") }
            ok("data" to mapOf("secondPage" to page, "propertys" to r.store.seed.properties!!.map { it.asJsonObject }.filter { it.str("productId") == productId }))
        }
    }
}
