/*
 * Stands in for the backend's add-device checks (pairing and the scanned code): a device's serial number or MAC is
 * checked before pairing. The server knows an SN whose prefix names a product of the catalogue and
 * that is long enough to end in the 12-character MAC, or a made device's (the seed's serials; the rule
 * the bind endpoint uses); a MAC is known with the model of a product: that product's SN prefix
 * followed by the MAC is the SN, or as a made device's.
 * Part of BackendStub.
 */
package stubs.server

object AddDeviceRoutes {

    fun register(stub: BackendStub) {
        // checkDeviceMac in ApiService: the query carries the SN under `deviceSN`.
        stub.route("GET", "lexy/api/app/device/deviceMacCheck") { r ->
            val sn = r.param("deviceSN").trim()
            val product = r.store.productForSn(sn)
            val mac = r.store.macForSn(sn)
            if (product == null || mac == null) throw Failure(Codes.DEVICE_NOT_EXIST)
            checked(r, sn, mac, product)
        }
        // checkDeviceSn in ApiService: the query carries `deviceModel` and `mac`.
        stub.route("GET", "lexy/api/app/device/deviceSnCheck") { r ->
            val mac = r.param("mac").trim().uppercase()
            val model = r.param("deviceModel")
            // A made device is known by its MAC alone (the scanner's manual entry sends an empty model).
            val made = r.store.seed.serials?.firstOrNull { it["mac"] == mac }?.get("sn")
            val product = made?.let { r.store.productForSn(it) } ?: r.store.seed.products.firstOrNull { it.deviceModel.equals(model, true) || it.key.equals(model, true) }
            if (product == null || !mac.matches(Regex("[0-9A-F]{12}"))) throw Failure(Codes.DEVICE_NOT_EXIST)
            checked(r, made ?: product.snPrefix + mac, mac, product)
        }
    }

    /** CheckSnBean's fields; a device bound to another user is refused (108). */
    private fun checked(r: Request, sn: String, mac: String, p: Product): Map<String, Any?> {
        val owner = r.store.devices.firstOrNull { it.sn == sn }?.ownerId
        if (owner != null && owner != runCatching { r.user() }.getOrNull()?.id) throw Failure(Codes.DEVICE_BOUND_ELSEWHERE)
        return ok(
            "mac" to mac, "sn" to sn, "deviceType" to p.deviceType, "deviceModel" to p.deviceModel, "key" to p.key,
            "productId" to p.id.toString(), "standard" to p.standard, "brand" to p.brand.toString(),
            "networkWay" to p.networkWay, "productTag" to p.productTag, "templateType" to p.templateType
        )
    }
}
