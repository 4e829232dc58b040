/*
 * Stands in for the backend's add-device catalogue and the api2 bind (Wi-Fi and Bluetooth pairing): the products the
 * app offers to add, grouped by product tag and then by device type under their names (productTags,
 * productTypes), from the catalogue of backend-seed.json (a product's `materials` are the SN prefixes
 * that name it); and binding a standardised device by its SN under a name. Part of BackendStub.
 */
package stubs.server

object ProductRoutes {

    fun register(stub: BackendStub) {
        stub.route("GET", "lexy/api2/app/product/v2/list") { r ->
            val tagNames = r.store.seed.productTags.orEmpty().associate { it["id"] to it["name"] }
            val typeNames = r.store.seed.productTypes.orEmpty().associate { it["type"] to it["name"] }
            val data = r.store.seed.products.filter { !it.needsNewerApp }.groupBy { it.productTag }.map { (tag, products) ->
                linkedMapOf("check" to false, "tagId" to tag, "tagName" to tagNames[tag.toString()], "types" to products.groupBy { it.deviceType }.map { (type, list) ->
                    linkedMapOf("productTypeName" to typeNames[type], "tagId" to tag, "products" to list.map { p ->
                        linkedMapOf("image" to p.imageName, "model" to p.deviceModel, "brand" to p.brand, "id" to p.id.toString(),
                            "type" to p.deviceType, "materials" to listOf(p.snPrefix), "productAlias" to p.name,
                            "networkWay" to p.networkWay, "showType" to 0, "productTypeName" to typeNames[type])
                    })
                }, "productList" to emptyList<Any>())
            }
            ok("data" to data)
        }
        // bindDevice: `id` carries the SN; the rules of the api v1 bind (DeviceRoutes).
        stub.route("POST", "lexy/api2/app/device") { r ->
            val user = r.user()
            val sn = r.param("id").trim()
            val product = r.store.productForSn(sn)
            val mac = r.store.macForSn(sn)
            if (product == null || mac == null) throw Failure(Codes.DEVICE_NOT_EXIST)
            r.store.devices.firstOrNull { it.sn == sn }?.let {
                throw Failure(if (it.ownerId == user.id) Codes.DEVICE_EXISTS else Codes.DEVICE_BOUND_ELSEWHERE)
            }
            val name = r.params["deviceName"].takeUnless { it.isNullOrBlank() } ?: product.name
            r.store.devices.add(Device(r.store.newId(), user.id, sn, mac, product, name))
            ok()
        }
    }
}
