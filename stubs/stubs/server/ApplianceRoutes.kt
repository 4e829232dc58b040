/*
 * Stands in for the backend's template endpoints of every product (part of BackendStub): a product's
 * screen template (function areas), its "more" page, its properties by id, by ids or by identify and
 * their relations, the second pages a button opens and the product's list of them, the product's
 * detail, a device's reading averages and the pressure cooker's menu detail; read from the seed's
 * catalogue (templates, properties, propertyRelationships, secondPages, moreDetails, otherMenus) and
 * the devices and readings in BackendStore.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object ApplianceRoutes {

    private fun JsonArray?.objects(): List<JsonObject> = this?.map { it.asJsonObject } ?: emptyList()

    private fun JsonObject.str(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""

    fun register(stub: BackendStub) {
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
            ok("data" to properties(r).filter { it.str("id") in ids })
        }
        stub.route("GET", "lexy/api2/app/productProperty/identify") { r ->
            ok("data" to (properties(r).firstOrNull { it.str("identify") == r.param("identify") && it.str("productId") == r.param("productId") }
                ?: throw Failure(Codes.BAD_REQUEST)))
        }
        stub.route("GET", "lexy/api2/app/productPropertyRelationship") { r ->
            ok("data" to r.store.seed.propertyRelationships.objects().filter { it.str("productId") == r.param("productId") })
        }
        // The product's second pages, each with its air button groups.
        stub.route("GET", "lexy/api2/app/template/second/list") { r ->
            ok("data" to r.store.seed.secondPages.objects().filter { it.getAsJsonObject("data").str("productId") == r.param("productId") }.map { p ->
                linkedMapOf("id" to p.str("id"), "productId" to r.param("productId"), "airBtnList" to p.getAsJsonObject("data").get("airBtnList"))
            })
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
                "productAlias" to p.name, "dtuType" to p.networkWay, "networkWay" to p.networkWay, "version" to 1, "brand" to p.brand.toString()))
        }
        // Averages of one reading of the user's device: a point an hour of today, a day of the week or of the month,
        // each the average of what the device reported then (DeviceReports), 0 where it reported none.
        stub.route("GET", "lexy/api2/app/device/analysis/average") { r ->
            val user = r.user()
            val d = r.store.devices.firstOrNull { it.mac == r.param("mac").uppercase() && it.ownerId == user.id } ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            val today = java.time.LocalDate.now()
            val day = r.param("dateType") == "day"
            val readings = r.store.readings.filter { it.deviceId == d.id && it.identify == r.param("propertyIdentify") && (!day || it.time.toLocalDate() == today) }
                .groupBy({ if (day) String.format("%02d:00", it.time.hour) else it.time.toLocalDate().toString().substring(5) }, { it.value })
            val times = when (r.param("dateType")) {
                "day" -> (0 until 24).map { String.format("%02d:00", it) }
                "week" -> (6 downTo 0).map { today.minusDays(it.toLong()).toString().substring(5) }
                "month" -> (29 downTo 0).map { today.minusDays(it.toLong()).toString().substring(5) }
                else -> throw Failure(Codes.BAD_REQUEST)
            }
            ok("data" to times.map { linkedMapOf("time" to it, "dataValue" to (readings[it]?.average() ?: 0.0)) })
        }
        // One detail entry a flavour, each with the menu's own fields.
        stub.route("GET", "lexy/api2/app/otherMenu/hc901/detail") { r ->
            val m = r.store.seed.otherMenus.objects().firstOrNull { it.has("detail") && it.str("productId") == r.param("productId") && it.str("menuId") == r.param("menuId") }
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
