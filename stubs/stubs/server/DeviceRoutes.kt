/*
 * Stands in for the backend's device endpoints: binding a device by its serial number and the
 * user's device list (own devices, and those shared with the user). Part of BackendStub.
 */
package stubs.server

object DeviceRoutes {

    fun register(stub: BackendStub) {
        // The SN's prefix names the product; its last 12 characters are the MAC, or a made device's (BackendStore.macForSn).
        stub.route("POST", "lexy/api/app/device/device") { r ->
            val user = r.user()
            val sn = r.param("deviceSN").trim()
            val product = r.store.productForSn(sn)
            val mac = r.store.macForSn(sn)
            if (product == null || mac == null) throw Failure(Codes.DEVICE_NOT_EXIST)
            r.store.devices.firstOrNull { it.sn == sn }?.let {
                throw Failure(if (it.ownerId == user.id) Codes.DEVICE_EXISTS else Codes.DEVICE_BOUND_ELSEWHERE)
            }
            r.store.devices.add(Device(r.store.newId(), user.id, sn, mac, product, product.name))
            ok()
        }
        stub.route("GET", "lexy/api2/app/device/list") { r ->
            val user = r.user()
            val shared = r.store.shares.filter { it.receiverId == user.id }.map { it.deviceId }.toSet()
            val devices = r.store.devices.filter { it.ownerId == user.id || it.id in shared }
            val list = devices.map { d ->
                val p = d.product
                val bean = linkedMapOf(
                    "deviceSN" to d.sn, "sn" to d.sn, "mac" to d.mac, "id" to d.id, "productId" to p.id,
                    "deviceModel" to p.deviceModel, "deviceType" to p.deviceType, "imageName" to p.imageName,
                    "key" to p.key, "mcuVersion" to p.mcuVersion, "dtuVersion" to p.dtuVersion, "versionAdaptation" to !p.needsNewerApp
                )
                // Classic devices (menuTagId 0) come as `device`, the standardised ones as `tslDevice`.
                linkedMapOf(
                    "id" to d.id, "deviceName" to d.name, "share" to (d.ownerId != user.id),
                    "device" to bean.takeIf { !p.standard }, "tslDevice" to bean.takeIf { p.standard },
                    "brand" to p.brand, "menuTagId" to p.menuTagId, "productTag" to p.productTag, "templateType" to p.templateType
                )
            }
            val types = devices.map { it.product }.distinct().map {
                linkedMapOf("key" to it.key, "model" to it.deviceModel, "type" to it.deviceType)
            }
            ok("data" to linkedMapOf("types" to types, "list" to list))
        }
    }
}
