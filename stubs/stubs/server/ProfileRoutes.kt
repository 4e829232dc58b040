/*
 * Stands in for the backend's file upload (POST lexy/api/common/file, ApiService.postFile: a multipart
 * part "file" and the query oldFileName), used for the profile avatar and feedback photos: the file is kept under a new
 * name, the user's old one is dropped, and the answer (FileBean) names the file, which the image
 * server (`vendor/api2/common/image?fileName=…`, BackendStub) then serves. Part of BackendStub.
 */
package stubs.server

object ProfileRoutes {

    fun register(stub: BackendStub) {
        stub.route("POST", "lexy/api/common/file") { r ->
            val user = r.user()
            val (fileName, bytes) = r.files["file"] ?: throw Failure(Codes.BAD_REQUEST)
            if (bytes.isEmpty()) throw Failure(Codes.BAD_REQUEST)
            val name = "${user.id}_${r.store.newId()}_${fileName.substringAfterLast('/')}"
            r.params["oldFileName"]?.takeIf { it.startsWith("${user.id}_") }?.let { r.store.uploads.remove(it) }
            r.store.uploads[name] = bytes
            ok("fileName" to name)
        }
    }
}
