/*
 * Stands in for the backend's side of the device cloud (part of BackendStub): what the devices
 * publish, as the broker stand-in hands it on (BackendStub.deviceMessage). A standardised device's
 * `report` leaves its numeric readings (under its allField if it reports its whole state so), whose
 * averages ApplianceRoutes answers. A device whose recipe reaches its last step has cooked it: a
 * cook record of its owner (the histories of CookbookRoutes and SingleBookRoutes). The step is a
 * classic machine's `property` cookbookStep (the last: the finish step of CookRoutes' detail, after
 * the ingredients page and the menu's steps) or a single product's `report` cookbook_step with its
 * cookbook_id (the last: the steps of its recipe book's menu, SingleRoutes).
 */
package stubs.server

import com.google.gson.JsonObject
import java.time.LocalDateTime

object DeviceReports {

    private fun lastStep(store: BackendStore, classic: Boolean, menuId: String): Int? = if (classic) {
        store.seed.menus.map { it.asJsonObject }.firstOrNull { it.get("id").asString == menuId }?.let { it.getAsJsonArray("steps").size() + 2 }
    } else {
        store.seed.oneMenu?.getAsJsonObject("menuDetails")?.getAsJsonArray(menuId)?.firstOrNull()?.asJsonObject
            ?.getAsJsonArray("measures")?.firstOrNull()?.asJsonObject?.getAsJsonArray("steps")?.size()
    }

    fun take(store: BackendStore, mac: String, message: JsonObject) {
        val device = store.devices.firstOrNull { it.mac == mac.uppercase() } ?: return
        val classic = message.get("cmd")?.asString == "property"
        val params = when {
            classic -> message.get("params")?.takeIf { it.isJsonObject }?.asJsonObject
            message.get("cmd")?.asString == "report" -> message.getAsJsonObject("data")?.getAsJsonObject("params")
            else -> null
        } ?: return
        if (!classic) (device.product.allField?.let { params.getAsJsonObject(it) } ?: params).entrySet()
            .filter { (_, v) -> v.isJsonPrimitive && v.asJsonPrimitive.isNumber }
            .forEach { (k, v) -> store.readings.add(Reading(device.id, k, v.asFloat, LocalDateTime.now())) }
        val recipe = if (classic) params.getAsJsonObject("cookbookStep") else params
        val step = recipe?.get(if (classic) "step" else "cookbook_step")?.asInt ?: return
        val before = store.recipeSteps.put(device.id, step) ?: 0
        val menuId = recipe.get(if (classic) "menuId" else "cookbook_id")?.asString ?: return
        val last = lastStep(store, classic, menuId) ?: return
        if (step >= last && before < last) store.cookRecords.add(CookRecord(store.newId(), device.ownerId, device.id, menuId))
    }
}
