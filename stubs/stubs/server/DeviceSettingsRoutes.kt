/*
 * Stands in for the backend's device settings endpoints (part of BackendStub): renaming a device
 * (PUT lexy/api2/app/device, updateDevice: id and deviceName; only its owner may) and the newest
 * firmware of a product (GET lexy/api/app/version/binVersion, getVersion: deviceType, deviceModel,
 * type 1 DTU / 2 MCU) and the detail of a device (GET lexy/api2/app/device, getDeviceDetail: id; its
 * owner or a user it is shared with), computed from the state in BackendStore and the seed's products.
 */
package stubs.server

object DeviceSettingsRoutes {

    fun register(stub: BackendStub) {
        stub.route("PUT", "lexy/api2/app/device") { r ->
            val user = r.user()
            val device = r.store.devices.firstOrNull { it.id == r.param("id") && it.ownerId == user.id }
                ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            r.params["deviceName"]?.trim()?.takeIf { it.isNotEmpty() }?.let { device.name = it }
            ok()
        }
        stub.route("GET", "lexy/api2/app/device") { r ->
            val user = r.user()
            val shared = r.store.shares.filter { it.receiverId == user.id }.map { it.deviceId }.toSet()
            val d = r.store.devices.firstOrNull { it.id == r.param("id") && (it.ownerId == user.id || it.id in shared) }
                ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            ok("data" to linkedMapOf("sn" to d.sn, "mac" to d.mac, "type" to d.product.deviceType, "model" to d.product.deviceModel))
        }
        stub.route("GET", "lexy/api/app/version/binVersion") { r ->
            r.user()
            val model = r.params["deviceModel"]
            val product = r.store.seed.products.firstOrNull { it.deviceModel == model }
                ?: r.store.seed.products.firstOrNull { it.deviceType == r.params["deviceType"] }
                ?: throw Failure(Codes.DEVICE_NOT_EXIST)
            val version = when (r.param("type")) {
                "1" -> product.latestDtuVersion ?: product.dtuVersion
                "2" -> product.latestMcuVersion ?: product.mcuVersion
                else -> throw Failure(Codes.BAD_REQUEST)
            }
            ok("version" to version)
        }
    }
}
