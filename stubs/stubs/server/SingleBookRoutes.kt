/*
 * Stands in for the backend's single-product (kettle) lists of a device: the menu names matching a
 * typed name (search), the menus the user collected for the device, the menus in its cloud list,
 * and its cooking history (list by mac, delete a record), computed from BackendStore and the seed's
 * oneMenu menus (SingleRoutes). Part of BackendStub.
 */
package stubs.server

import com.google.gson.JsonObject
import stubs.server.SingleRoutes.list

object SingleBookRoutes {

    private fun Request.menu(id: String): JsonObject? = list("menus").firstOrNull { it.get("id").asString == id }

    /** The list rows the app reads (SingleMenuInfoBean.DataBean): the menu, the row's id, a time (a record's own; 0 for the lists). */
    private fun Request.rows(kept: List<Triple<String, String, Long>>) = kept.mapNotNull { (id, menuId, time) ->
        menu(menuId)?.let { linkedMapOf("id" to id, "menu" to it, "isOpen" to false, "timestamp" to time) }
    }

    fun register(stub: BackendStub) {
        // Names of the menus of the device's product (type: its model) whose name or key word holds keyWord.
        stub.route("GET", "lexy/api2/app/oneMenu/menuNames") { r ->
            val word = r.param("keyWord")
            val product = r.store.seed.products.firstOrNull { it.deviceModel == r.params["type"] || it.deviceType == r.params["type"] }
            ok("data" to r.list("menus").filter { m ->
                (product == null || m.get("productId").asInt == product.id) &&
                    (m.get("name").asString.contains(word, true) || m.get("keyWord").asString.contains(word, true))
            }.map { m -> linkedMapOf("id" to m.get("id").asString, "name" to m.get("name").asString, "parentId" to m.get("id").asString, "menuId" to m.get("menuId").asString) })
        }
        for ((path, kept) in listOf("oneCollect" to { s: BackendStore -> s.collections }, "oneCloud" to { s: BackendStore -> s.clouds })) {
            stub.route("GET", "lexy/api2/app/$path/list") { r ->
                val user = r.user()
                ok("data" to r.rows(kept(r.store).filter { it.userId == user.id && it.deviceId == r.param("deviceId") }.map { Triple(it.menuId, it.menuId, 0L) }))
            }
        }
        stub.route("GET", "lexy/api2/app/oneCooking/list") { r ->
            val user = r.user()
            val device = r.store.devices.firstOrNull { it.mac == r.param("mac").uppercase() } ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            ok("data" to r.rows(r.store.cookRecords.filter { it.userId == user.id && it.deviceId == device.id }.map { Triple(it.id, it.menuId, it.time) }))
        }
        stub.route("DELETE", "lexy/api2/app/oneCooking/{id}") { r ->
            val user = r.user()
            if (!r.store.cookRecords.removeAll { it.id == r.param("id") && it.userId == user.id }) throw Failure(Codes.BAD_REQUEST)
            ok()
        }
    }
}
