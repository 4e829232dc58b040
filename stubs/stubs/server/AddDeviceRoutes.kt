/*
 * Stands in for the backend's add-device checks (pairing and the scanned code): a device's serial number or MAC is
 * checked before pairing. The server knows an SN whose prefix names a product of the catalogue and
 * that is long enough to end in the 12-character MAC (the rule the bind endpoint uses); a MAC is
 * known with the model of a product: that product's SN prefix followed by the MAC is the SN.
 * Part of BackendStub.
 */
package stubs.server

object AddDeviceRoutes {

    fun register(stub: BackendStub) {
        // checkDeviceMac in ApiService: the query carries the SN under `deviceSN`.
        stub.route("GET", "lexy/api/app/device/deviceMacCheck") { r ->
            val sn = r.param("deviceSN").trim()
            val product = r.store.productForSn(sn)
            if (product == null || sn.length < product.snPrefix.length + 12) throw Failure(Codes.DEVICE_NOT_EXIST)
            checked(r, sn, sn.takeLast(12).uppercase(), product)
        }
        // checkDeviceSn in ApiService: the query carries `deviceModel` and `mac`.
        stub.route("GET", "lexy/api/app/device/deviceSnCheck") { r ->
            val mac = r.param("mac").trim().uppercase()
            val model = r.param("deviceModel")
            val product = r.store.seed.products.firstOrNull { it.deviceModel.equals(model, true) || it.key.equals(model, true) }
            if (product == null || !mac.matches(Regex("[0-9A-F]{12}"))) throw Failure(Codes.DEVICE_NOT_EXIST)
            checked(r, product.snPrefix + mac, mac, product)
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
