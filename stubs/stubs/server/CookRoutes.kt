/*
 * Stands in for the backend's recipe endpoints of classic cooking (recipe cook, quick recipes): the quick recipes of a
 * device model (`lexy/api/app/menu/quickMenus`, the seed's menus with a quickMenuId), a recipe's detail
 * (`lexy/api/app/menu/menu`, the raw JSON CookDetailBean and TestBean read) built from the seed's
 * menu, the same by the menu's key (`lexy/api/app/menu/byKey`, a running cook resumed), and whether
 * the device collected it (`lexy/api/app/collect/menuDevice`: GET state, PUT collect, DELETE uncollect),
 * and a recipe as a device downloads it from the link the app sends it
 * (`vendor/api/device/menu/down?id=…`, the seed's menu). Part of BackendStub.
 */
package stubs.server

import com.google.gson.JsonObject

object CookRoutes {

    /**
     * The seed menu as the app's recipe detail: step 1 is the ingredients page, so the seed's steps
     * come as steps 2…n+1 (a step with speed or temperature is a device step, clickType 1, else a
     * description, 0; its seed children, if any, as its childList) and a last finish step (clickType 2).
     */
    private fun detail(menu: JsonObject): Map<String, Any?> {
        val id = menu.get("id").asString
        val seedSteps = menu.getAsJsonArray("steps").map { it.asJsonObject }
        fun step(n: Int, s: JsonObject): Map<String, Any?> {
            val time = s.get("time").asInt
            val device = s.get("speed").asInt > 0 || s.get("temp").asInt > 0
            return linkedMapOf(
                "step" to n, "clickType" to if (device) 1 else 0, "describe" to s.get("description").asString,
                "cookingMinute" to time / 60, "cookingSecond" to time % 60, "temp" to s.get("temp").asInt,
                "motorStatus" to s.get("speed").asInt, "rotation" to 0, "weight" to false,
                "beforeDescribe" to s.get("description").asString, "runningDescribe" to s.get("description").asString,
                "stopDescribe" to s.get("description").asString,
                "multiStep" to s.has("children"), "childList" to s.getAsJsonArray("children")?.map { step(n, it.asJsonObject) }
            )
        }
        val steps = seedSteps.mapIndexed { i, s -> step(i + 2, s) } + linkedMapOf(
            "step" to seedSteps.size + 2, "clickType" to 2, "describe" to menu.get("name").asString,
            "cookingMinute" to 0, "cookingSecond" to 0, "temp" to 0, "motorStatus" to 0, "rotation" to 0, "weight" to false
        )
        val minutes = seedSteps.sumOf { it.get("time").asInt } / 60
        val image = menu.get("imageName").asString
        return linkedMapOf(
            "id" to id, "key" to "menu$id", "updateTimestamp" to 0, "hour" to minutes / 60, "minute" to minutes % 60,
            "people" to menu.get("people").asString, "stepsLong" to steps.size,
            "stepDescribe" to seedSteps.joinToString("\n") { it.get("description").asString },
            "seasonings" to menu.getAsJsonArray("foods").map { f ->
                val food = f.asJsonObject
                val amount = food.get("amount").asString
                linkedMapOf("name" to food.get("name").asString, "note" to "", "value" to amount, "meterage" to amount.substringBefore(" "), "unit" to amount.substringAfter(" ", ""))
            },
            "steps" to steps,
            "parentMenu" to linkedMapOf(
                "id" to id, "menuId" to (menu.get("quickMenuId")?.asString ?: id), "name" to menu.get("name").asString,
                "fastFood" to menu.has("quickMenuId"),
                "imageName" to image, "appImageName" to image, "content" to "", "foodValue" to ""
            )
        )
    }

    fun register(stub: BackendStub) {
        stub.route("GET", "lexy/api/app/menu/quickMenus") { r ->
            val products = r.store.seed.products.filter { it.deviceModel == r.param("deviceModel") }.map { it.id }
            ok("datas" to r.store.seed.menus.map { it.asJsonObject }
                .filter { m -> m.has("quickMenuId") && m.getAsJsonArray("productIds").any { it.asInt in products } }
                .map { m ->
                    linkedMapOf(
                        "id" to m.get("id").asString, "name" to m.get("name").asString, "imageName" to m.get("imageName").asString,
                        "flavor" to m.get("flavor").asString, "people" to m.get("people").asString,
                        "minute" to m.getAsJsonArray("steps").sumOf { it.asJsonObject.get("time").asInt } / 60
                    )
                })
        }
        stub.route("GET", "lexy/api/app/menu/menu") { r ->
            val menu = r.store.seed.menus.map { it.asJsonObject }.firstOrNull { it.get("id").asString == r.param("id") }
                ?: throw Failure(Codes.BAD_REQUEST)
            ok("update" to false, "data" to detail(menu))
        }
        stub.route("GET", "vendor/api/device/menu/down") { r ->
            ok("data" to (r.store.seed.menus.map { it.asJsonObject }.firstOrNull { it.get("id").asString == r.param("id") } ?: throw Failure(Codes.BAD_REQUEST)))
        }
        // A recipe by the key its detail gives (what a device cooking it reports in cookbookStep), answered as above.
        stub.route("GET", "lexy/api/app/menu/byKey") { r ->
            val detail = r.store.seed.menus.map { detail(it.asJsonObject) }.firstOrNull { it["key"] == r.param("key") } ?: throw Failure(Codes.BAD_REQUEST)
            ok("update" to false, "data" to detail)
        }
        stub.route("GET", "lexy/api/app/collect/menuDevice") { r ->
            val user = r.user()
            ok("collected" to r.store.collections.any { it.userId == user.id && it.deviceId == r.param("deviceId") && it.menuId == r.param("menuId") })
        }
        stub.route("PUT", "lexy/api/app/collect/menuDevice") { r ->
            val user = r.user()
            val (deviceId, menuId) = r.param("deviceId") to r.param("menuId")
            if (r.store.collections.none { it.userId == user.id && it.deviceId == deviceId && it.menuId == menuId }) {
                r.store.collections.add(Collection(user.id, deviceId, menuId))
            }
            ok()
        }
        stub.route("DELETE", "lexy/api/app/collect/menuDevice") { r ->
            val user = r.user()
            r.store.collections.removeAll { it.userId == user.id && it.deviceId == r.param("deviceId") && it.menuId == r.param("menuId") }
            ok()
        }
    }
}
