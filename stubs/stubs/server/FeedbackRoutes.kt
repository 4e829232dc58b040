/*
 * Stands in for the backend's feedback and app-update endpoints (part of BackendStub): a user's
 * feedback is kept in BackendStore, and the update check answers the newest app version of the
 * asking platform (source) from backend-seed.json.
 */
package stubs.server

object FeedbackRoutes {

    fun register(stub: BackendStub) {
        // The feedback form: type, text (content, required), the photos uploaded before it ("#"-joined imageName) and contact.
        stub.route("PUT", "lexy/api/app/message/feedback") { r ->
            val user = r.user()
            r.param("content").ifBlank { throw Failure(Codes.BAD_REQUEST) }
            if (r.param("imageName").split('#').any { it.isNotEmpty() && it !in r.store.uploads }) throw Failure(Codes.BAD_REQUEST)
            r.store.feedback.add(Feedback(user.id, HashMap(r.params)))
            ok()
        }
        // The newest version for the platform; the app compares it with its own.
        stub.route("GET", "lexy/api2/app/ota/appVersion") { r ->
            r.param("version")
            val source = r.param("source").toInt()
            val newest = r.store.seed.appVersions.filter { it.get("source").asInt == source }
                .maxByOrNull { it.get("version").asString.toDouble() } ?: throw Failure(Codes.BAD_REQUEST)
            ok("data" to r.linked(newest))
        }
    }
}
