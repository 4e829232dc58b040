/*
 * Stands in for the backend's endpoints behind the single-product screens (part of BackendStub):
 * a bound device's detail, a product's screen template (function areas), its properties by id, by
 * ids or by identify, the second pages a button opens, and the pressure cooker's menu categories,
 * menus and menu detail; all read from the seed's catalogue (templates, properties, secondPages,
 * otherMenuCategories, otherMenus) and the devices in BackendStore.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object ApplianceRoutes {

    private fun JsonArray?.objects(): List<JsonObject> = this?.map { it.asJsonObject } ?: emptyList()

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    fun register(stub: BackendStub) {
        // A device the user owns or was shared, by its id.
        stub.route("GET", "lexy/api2/app/device") { r ->
            val user = r.user()
            val shared = r.store.shares.filter { it.receiverId == user.id }.map { it.deviceId }.toSet()
            val d = r.store.devices.firstOrNull { it.id == r.param("id") && (it.ownerId == user.id || it.id in shared) }
                ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            ok("data" to linkedMapOf("sn" to d.sn, "mac" to d.mac, "type" to d.product.deviceType, "model" to d.product.deviceModel))
        }
        stub.route("GET", "lexy/api2/app/template/detail/detail") { r ->
            val t = r.store.seed.templates.objects().firstOrNull { it.str("productId") == r.param("productId") }
                ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            ok("data" to r.linked(t.get("data")))
        }
        val properties = { r: Request -> r.store.seed.properties.objects() }
        stub.route("GET", "lexy/api2/app/productProperty") { r ->
            ok("data" to (properties(r).firstOrNull { it.str("id") == r.param("propertyId") } ?: throw Failure(Codes.BAD_REQUEST)))
        }
        stub.route("GET", "lexy/api2/app/productProperty/list") { r ->
            val ids = r.param("propertyIds").split(',').map { it.trim() }.toSet()
            ok("data" to properties(r).filter { it.str("id") in ids }.ifEmpty { throw Failure(Codes.BAD_REQUEST) })
        }
        stub.route("GET", "lexy/api2/app/productProperty/identify") { r ->
            ok("data" to (properties(r).firstOrNull { it.str("identify") == r.param("identify") && it.str("productId") == r.param("productId") }
                ?: throw Failure(Codes.BAD_REQUEST)))
        }
        stub.route("GET", "lexy/api2/app/template/second/detail") { r ->
            val page = r.store.seed.secondPages.objects().firstOrNull { it.str("id") == r.param("id") } ?: throw Failure(Codes.BAD_REQUEST)
            ok("data" to r.linked(page.get("data")))
        }
        // The product's "more" page: its button groups.
        stub.route("GET", "lexy/api2/app/template/more/detail") { r ->
            val m = r.store.seed.moreDetails.objects().firstOrNull { it.str("productId") == r.param("productId") }
                ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            ok("data" to r.linked(m))
        }
        stub.route("GET", "lexy/api2/app/product/") { r ->
            val p = r.store.seed.products.firstOrNull { it.id.toString() == r.param("id") } ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            ok("data" to linkedMapOf("productModel" to p.deviceModel, "productTypeId" to p.productTag.toString(), "enterpriseKey" to p.key,
                "productAlias" to p.name, "dtuType" to p.deviceType, "networkWay" to p.networkWay, "version" to 1, "brand" to p.brand.toString()))
        }
        // Averages of one reading of the user's device: a point an hour of the day, a day of the week or of the month,
        // each the device's reading as its product starts (the stand-in keeps no history).
        stub.route("GET", "lexy/api2/app/device/analysis/average") { r ->
            val user = r.user()
            val d = r.store.devices.firstOrNull { it.mac == r.param("mac").uppercase() && it.ownerId == user.id } ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            val reading = d.product.state?.get(r.param("propertyIdentify"))?.takeIf { it.isJsonPrimitive }?.asFloat ?: throw Failure(Codes.BAD_REQUEST)
            val today = java.time.LocalDate.now()
            val times = when (r.param("dateType")) {
                "day" -> (0 until 24).map { String.format("%02d:00", it) }
                "week" -> (6 downTo 0).map { today.minusDays(it.toLong()).toString().substring(5) }
                "month" -> (29 downTo 0).map { today.minusDays(it.toLong()).toString().substring(5) }
                else -> throw Failure(Codes.BAD_REQUEST)
            }
            ok("data" to times.map { linkedMapOf("time" to it, "dataValue" to reading) })
        }
        stub.route("GET", "lexy/api2/app/otherMenu/categoryList") { r ->
            ok("data" to r.store.seed.otherMenuCategories.objects().filter { it.str("productId") == r.param("productId") }.ifEmpty { throw Failure(Codes.DEVICE_NOT_EXIST) })
        }
        // A product's menus of one category (none named: all) whose name or key word holds keyWord.
        stub.route("GET", "lexy/api2/app/otherMenu/list") { r ->
            val category = r.params["categoryId"].orEmpty()
            val word = r.params["keyWord"].orEmpty()
            if (r.store.seed.otherMenus.objects().none { it.str("productId") == r.param("productId") }) throw Failure(Codes.DEVICE_NOT_EXIST)
            ok("data" to r.store.seed.otherMenus.objects().filter { m ->
                m.str("productId") == r.param("productId") &&
                    (category.isEmpty() || m.getAsJsonArray("category").any { it.asString == category }) &&
                    (m.str("name").contains(word, true) || m.str("keyWord").contains(word, true))
            }.map { m -> JsonObject().also { o -> m.entrySet().filter { it.key != "detail" }.forEach { (k, v) -> o.add(k, v) } } })
        }
        // One detail entry a flavour, each with the menu's own fields.
        stub.route("GET", "lexy/api2/app/otherMenu/hc901/detail") { r ->
            val m = r.store.seed.otherMenus.objects().firstOrNull { it.str("productId") == r.param("productId") && it.str("menuId") == r.param("menuId") }
                ?: throw Failure(Codes.BAD_REQUEST)
            ok("data" to m.getAsJsonArray("detail").objects().map { d ->
                JsonObject().also { o ->
                    listOf("productId", "menuTemplateId", "menuId", "name", "order", "timeSet", "keepWarm", "status", "imageName").forEach { o.add(it, m.get(it)) }
                    o.addProperty("appImageName", m.str("imageName"))
                    o.add("steps", m.get("steps"))
                    d.entrySet().forEach { (k, v) -> o.add(k, v) }
                }
            })
        }
    }
}
