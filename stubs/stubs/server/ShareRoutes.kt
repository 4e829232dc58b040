/*
 * Stands in for the backend's device-sharing endpoints (the share screens): the owner's devices that can be
 * shared, a sharing code for some of them ("share-<device ids joined by _>-<issued at, ms>", the
 * shape ScanAllQRCodeActivity accepts), another account accepting a code (refused with 6017, the
 * code the app shows as "QR code timed out", once it is older than 5 minutes), and the lists of
 * shares given out and received. Dropping a share is in DeviceManageRoutes. Part of BackendStub.
 */
package stubs.server

object ShareRoutes {
    /** The code the app reads as an expired sharing code. */
    private const val CODE_EXPIRED_SHARE = 6017
    private const val SHARE_CODE_LIFETIME_MS = 5 * 60 * 1000L

    fun register(stub: BackendStub) {
        stub.route("GET", "lexy/api2/app/share/selectShareDevice") { r ->
            val user = r.user()
            ok("data" to r.store.devices.filter { it.ownerId == user.id }.map { d ->
                val bean = linkedMapOf("id" to d.id, "imageName" to d.product.imageName, "menuTagId" to d.product.menuTagId, "productTag" to d.product.productTag)
                linkedMapOf("deviceName" to d.name, "device" to bean.takeIf { !d.product.standard },
                    "tslDevice" to bean.takeIf { d.product.standard }, "menuTagId" to d.product.menuTagId)
            })
        }
        stub.route("POST", "lexy/api2/app/share/getSharingCode") { r ->
            val user = r.user()
            val ids = (r.params["tslDeviceIds"].orEmpty() + "," + r.params["deviceIds"].orEmpty()).split(",").map { it.trim() }.filter { it.isNotEmpty() }
            if (ids.isEmpty() || ids.any { id -> r.store.devices.none { it.id == id && it.ownerId == user.id } }) throw Failure(Codes.DEVICE_NOT_EXIST)
            ok("data" to "share-${ids.joinToString("_")}-${System.currentTimeMillis()}")
        }
        stub.route("PUT", "lexy/api2/app/share/encryptShareDevice") { r ->
            val user = r.user()
            val parts = r.param("sharingCode").split("-")
            val issued = parts.getOrNull(2)?.toLongOrNull()
            if (parts.size != 3 || parts[0] != "share" || issued == null) throw Failure(Codes.BAD_REQUEST)
            if (System.currentTimeMillis() - issued > SHARE_CODE_LIFETIME_MS) throw Failure(CODE_EXPIRED_SHARE)
            val devices = parts[1].split("_").map { id -> r.store.devices.firstOrNull { it.id == id } ?: throw Failure(Codes.DEVICE_NOT_EXIST) }
            if (devices.any { it.ownerId == user.id }) throw Failure(Codes.DEVICE_EXISTS)
            devices.filter { d -> r.store.shares.none { it.deviceId == d.id && it.receiverId == user.id } }
                .forEach { r.store.shares.add(Share(r.store.newId(), it.id, it.ownerId, user.id)) }
            ok("data" to devices.map { it.name })
        }
        stub.route("GET", "lexy/api2/app/share/shareDevices") { r -> ok("data" to shares(r, r.user().let { u -> r.store.shares.filter { it.ownerId == u.id } })) }
        stub.route("GET", "lexy/api2/app/share/receiveDevices") { r -> ok("data" to shares(r, r.user().let { u -> r.store.shares.filter { it.receiverId == u.id } })) }
    }

    /** ShareManageBean's entries: `user` is who received the device, `shareUser` who shared it. */
    private fun shares(r: Request, list: List<Share>) = list.mapNotNull { s ->
        val d = r.store.devices.firstOrNull { it.id == s.deviceId } ?: return@mapNotNull null
        fun person(id: String) = r.store.users.first { it.id == id }.let { linkedMapOf("userName" to it.userName, "nickName" to it.nickName) }
        val bean = linkedMapOf("imageName" to d.product.imageName)
        linkedMapOf("id" to s.id, "user" to person(s.receiverId), "shareUser" to person(s.ownerId), "deviceName" to d.name,
            "device" to bean.takeIf { !d.product.standard }, "tslDevice" to bean.takeIf { d.product.standard },
            "menuTagId" to d.product.menuTagId, "productTag" to d.product.productTag, "timestamp" to s.time)
    }
}
