/*
 * Stands in for the backend's recipe-book endpoints of classic cooking machines (menus, download, search, collections, history): the menu
 * model by classify (`lexy/api/app/menu/selectMenuModel`), the menus of a category or matching a
 * key word (`menu/menus`), recipe names matching a key word (`menu/menuNames`), a device's collected
 * menus (`collect/menuDevices`; their removal: CookRoutes), and its cook records
 * (`cooking/cookingRecords`, DELETE `cooking/cookingRecord/{id}`), all computed from the seed's
 * categories and menus and the collections and records in BackendStore. Part of BackendStub.
 */
package stubs.server

import com.google.gson.JsonObject

object CookbookRoutes {

    private fun menus(r: Request) = r.store.seed.menus.map { it.asJsonObject }

    /** A seed menu as the app's MenuBean (menu list, collections, records): cooking time from its steps. */
    private fun menuBean(r: Request, m: JsonObject): Map<String, Any?> {
        val id = m.get("id").asString
        val minutes = m.getAsJsonArray("steps").sumOf { it.asJsonObject.get("time").asInt } / 60
        val category = r.store.seed.categories.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == m.get("categoryId").asInt }
        return linkedMapOf(
            "id" to id, "menuId" to id, "key" to "menu$id", "imageName" to m.get("imageName").asString, "people" to m.get("people").asString,
            "hour" to minutes / 60, "minute" to minutes % 60, "flavorV2" to null, "updateTimestamp" to 0, "timestamp" to 0,
            "parentMenu" to linkedMapOf(
                "id" to id, "menuId" to id, "name" to m.get("name").asString, "appImageName" to m.get("imageName").asString,
                "categoryV2" to listOfNotNull(category?.get("name")?.asString), "fastFood" to false, "status" to true,
                "content" to "", "foodValue" to ""
            )
        )
    }

    private fun matches(m: JsonObject, keyWord: String?) = keyWord.isNullOrEmpty() || m.get("name").asString.contains(keyWord, true)

    fun register(stub: BackendStub) {
        // The categories of the classify, all under "cuisine" (the seed names no other grouping).
        stub.route("GET", "lexy/api/app/menu/selectMenuModel") { r ->
            val datas = r.store.seed.categories.map { it.asJsonObject }.filter { it.get("classify").asString == r.param("classify") }.map { c ->
                linkedMapOf(
                    "classify" to c.get("classify").asString.toInt(), "id" to c.get("id").asString, "imageName" to c.get("imageName").asString,
                    "name" to c.get("name").asString, "type" to 1, "icon" to c.get("imageName").asString, "iconColor" to ""
                )
            }
            ok("cuisine" to datas, "category" to emptyList<Any>(), "style" to emptyList<Any>(), "flavor" to emptyList<Any>())
        }
        // The menus of a category (id) or whose name holds the key word; categoryIds are theirs.
        stub.route("GET", "lexy/api/app/menu/menus") { r ->
            r.user()
            val found = menus(r).filter { m -> r.params["id"].isNullOrEmpty() || m.get("categoryId").asString == r.params["id"] }
                .filter { matches(it, r.params["keyWord"]) }
            ok("categoryIds" to found.map { it.get("categoryId").asString }.distinct(), "menus" to found.map { menuBean(r, it) })
        }
        stub.route("GET", "lexy/api/app/menu/menuNames") { r ->
            r.user()
            val products = r.store.seed.products.filter { it.deviceType == r.param("type") }.map { it.id }
            ok("datas" to menus(r).filter { m -> matches(m, r.param("keyWord")) && m.getAsJsonArray("productIds").any { it.asInt in products } }.map { m ->
                linkedMapOf("id" to m.get("id").asString, "name" to m.get("name").asString, "parentId" to m.get("id").asString)
            })
        }
        stub.route("GET", "lexy/api/app/collect/menuDevices") { r ->
            val user = r.user()
            val ids = r.store.collections.filter { it.userId == user.id && it.deviceId == r.param("deviceId") }.map { it.menuId }
            ok("datas" to ids.mapNotNull { id -> menus(r).firstOrNull { it.get("id").asString == id } }.map { linkedMapOf("menu" to menuBean(r, it)) })
        }
        stub.route("GET", "lexy/api/app/cooking/cookingRecords") { r ->
            val user = r.user()
            val records = r.store.cookRecords.filter { it.userId == user.id && it.deviceId == r.param("deviceId") }
            ok("datas" to records.mapNotNull { rec ->
                menus(r).firstOrNull { it.get("id").asString == rec.menuId }?.let { linkedMapOf("id" to rec.id, "menu" to menuBean(r, it), "timestamp" to rec.time) }
            })
        }
        stub.route("DELETE", "lexy/api/app/cooking/cookingRecord/{id}") { r ->
            val user = r.user()
            if (!r.store.cookRecords.removeAll { it.id == r.param("id") && it.userId == user.id }) throw Failure(Codes.BAD_REQUEST)
            ok()
        }
    }
}
