/*
 * Stands in for the backend's endpoints around the device list (part of BackendStub; the splash ad is
 * AccountRoutes'): the menu categories shown for a device model, unbinding a
 * device and dropping a share, all computed from the state in BackendStore.
 */
package stubs.server

object DeviceManageRoutes {

    fun register(stub: BackendStub) {
        // The menu categories of the products of that model.
        stub.route("GET", "lexy/api/app/menu/menuCategorys") { r ->
            val model = r.params["deviceModel"]
            val products = r.store.seed.products.filter { model.isNullOrEmpty() || it.deviceModel == model }.map { it.id }
            val datas = r.store.seed.categories.map { it.asJsonObject }
                .filter { it.get("productId").asInt in products }
                .map { c ->
                    linkedMapOf(
                        "classify" to c.get("classify").asString.toInt(), "id" to c.get("id").asString,
                        "imageName" to c.get("imageName").asString, "name" to c.get("name").asString,
                        "type" to c.get("productId").asInt, "icon" to c.get("imageName").asString, "iconColor" to ""
                    )
                }
            ok("datas" to datas)
        }
        // The owner unbinds a device: it and its shares go.
        val unbind: Handler = { r ->
            val user = r.user()
            val device = r.store.devices.firstOrNull { it.id == r.param("id") && it.ownerId == user.id }
                ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            r.store.devices.remove(device)
            r.store.shares.removeAll { it.deviceId == device.id }
            ok()
        }
        stub.route("DELETE", "lexy/api2/app/device/{id}", unbind)
        stub.route("DELETE", "lexy/api/app/device/device/{id}", unbind)
        // A share goes, by the share's id (its owner or receiver) or by the device's id (the receiver drops it).
        val unshare: Handler = { r ->
            val user = r.user()
            val id = r.param("id")
            val gone = r.store.shares.removeAll {
                (it.id == id && (it.ownerId == user.id || it.receiverId == user.id)) || (it.deviceId == id && it.receiverId == user.id)
            }
            if (!gone) throw Failure(Codes.DEVICE_NOT_EXIST)
            ok()
        }
        stub.route("DELETE", "lexy/api2/app/share/shareDevice/{id}", unshare)
        stub.route("DELETE", "lexy/api/app/share/shareDevice/{id}", unshare)
    }
}
