/*
 * Stands in for the backend's account endpoints (log in by phone or third party, captcha, SMS
 * codes, register, forget and change password, profile, third-party binding, cancel account) and
 * the app-wide links, courses and splash ad the start and the login screen ask for. Part of BackendStub.
 */
package stubs.server

import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

object AccountRoutes {

    fun register(stub: BackendStub) {
        stub.route("POST", "lexy/api/app/user/login") { r ->
            val user = r.store.userByName(r.param("userName"))
            if (user?.password == null || !user.password.equals(r.param("password"), ignoreCase = true)) {
                throw Failure(Codes.WRONG_USER_OR_PASSWORD)
            }
            loginAnswer(r.store, user)
        }
        stub.route("POST", "lexy/api/app/user/thirdPartLogin") { r ->
            val type = r.param("type").toInt()
            val account = r.param("account")
            // An unknown account gets a new user without phone or password; the app then offers to bind a phone.
            val user = r.store.userByThirdAccount(type, account)
                ?: User(r.store.newId(), null, null, r.params["nickName"]).also {
                    it.thirdAccounts[type] = account
                    r.store.users.add(it)
                }
            loginAnswer(r.store, user)
        }
        stub.route("POST", "lexy/api/app/user/thirdPartBind") { r ->
            val type = r.param("type").toInt()
            val account = r.param("account")
            // A signed-in user binds an account in Settings (no phone sent): 106 when another user holds it.
            if (r.params["userName"] == null) {
                val user = r.user()
                r.store.userByThirdAccount(type, account)?.let { if (it !== user) throw Failure(Codes.THIRD_ACCOUNT_BOUND) }
                user.thirdAccounts[type] = account
                return@route ok()
            }
            val phone = r.param("userName")
            checkSms(r, phone)
            val thirdUser = r.store.userByThirdAccount(type, account)
            val user = r.store.userByName(phone)
            if (user != null) {
                if (user.thirdAccounts[type].let { it != null && it != account }) throw Failure(Codes.THIRD_ACCOUNT_BOUND)
                if (thirdUser != null && thirdUser !== user) thirdUser.thirdAccounts.remove(type)
                user.thirdAccounts[type] = account
                loginAnswer(r.store, user)
            } else {
                // The third-party user takes the phone and password.
                val bound = thirdUser ?: User(r.store.newId(), null, null, r.params["nickName"]).also {
                    it.thirdAccounts[type] = account
                    r.store.users.add(it)
                }
                bound.userName = phone
                bound.password = r.params["password"] ?: bound.password
                loginAnswer(r.store, bound)
            }
        }
        stub.route("POST", "lexy/api2/captcha/get") { r ->
            val (token, _) = r.store.issueCaptcha()
            val repData = linkedMapOf(
                "captchaType" to (r.body?.get("captchaType")?.asString ?: "blockPuzzle"),
                "token" to token,
                "secretKey" to null,
                "originalImageBase64" to CaptchaImages.background(r.store.captchas.getValue(token)),
                "jigsawImageBase64" to CaptchaImages.piece(),
                "result" to false,
                "opAdmin" to false
            )
            ok("data" to linkedMapOf("repCode" to "0000", "success" to true, "error" to false, "repData" to repData))
        }
        stub.route("POST", "lexy/api2/captcha/check") { r ->
            val body = r.body ?: throw Failure(Codes.BAD_REQUEST)
            val token = body.get("token")?.asString ?: throw Failure(Codes.BAD_REQUEST)
            val pointJson = body.get("pointJson")?.asString ?: throw Failure(Codes.BAD_REQUEST)
            // No secretKey is issued, so the point comes as plain JSON; a captcha is checked once.
            val expected = r.store.captchas.remove(token)
            val x = runCatching { JsonParser.parseString(pointJson).asJsonObject.get("x").asDouble }.getOrNull()
            if (expected == null || x == null || Math.abs(x - expected) > 5) {
                ok("data" to linkedMapOf("repCode" to "6111", "success" to false, "error" to true, "repData" to null))
            } else {
                r.store.passedCaptchas.add(token)
                val repData = linkedMapOf(
                    "captchaType" to (body.get("captchaType")?.asString ?: "blockPuzzle"), "token" to token,
                    "captchaVerification" to "$token---$pointJson", "clientUid" to "", "result" to true, "opAdmin" to false
                )
                ok("data" to linkedMapOf("repCode" to "0000", "success" to true, "error" to false, "repData" to repData))
            }
        }
        // Sends an SMS code to a new phone (register, change phone, bind phone).
        stub.route("GET", "lexy/api2/app/user/checkUserName") { r ->
            val phone = r.param("userName")
            checkCaptcha(r)
            if (r.store.userByName(phone) != null) throw Failure(Codes.USER_EXISTS)
            r.store.issueSmsCode(phone)
            ok()
        }
        // Sends an SMS code to a registered phone (forget password, cancel account).
        stub.route("GET", "lexy/api2/app/user/checkForget") { r ->
            val phone = r.param("userName")
            checkCaptcha(r)
            if (r.store.userByName(phone) == null) throw Failure(Codes.WRONG_USER_OR_PASSWORD)
            r.store.issueSmsCode(phone)
            ok()
        }
        stub.route("POST", "lexy/api/app/user/checkCode") { r ->
            val phone = r.param("userName")
            val issued = r.store.smsCodes[phone] ?: throw Failure(Codes.CODE_EXPIRED)
            if (issued != r.param("code")) throw Failure(Codes.CODE_WRONG)
            r.store.verifiedPhones.add(phone)
            ok()
        }
        stub.route("POST", "lexy/api/app/user/user") { r ->
            val phone = r.param("userName")
            if (r.store.userByName(phone) != null) throw Failure(Codes.USER_EXISTS)
            checkSms(r, phone)
            val user = User(r.store.newId(), phone, r.param("password"), r.params["nickName"])
            r.store.users.add(user)
            loginAnswer(r.store, user)
        }
        stub.route("POST", "lexy/api/app/user/forgetPassword") { r ->
            val phone = r.param("userName")
            val user = r.store.userByName(phone) ?: throw Failure(Codes.WRONG_USER_OR_PASSWORD)
            checkSms(r, phone)
            user.password = r.param("password")
            loginAnswer(r.store, user)
        }
        stub.route("POST", "lexy/api/app/user/modifyPassword") { r ->
            val user = r.user()
            if (!r.param("oldPassword").equals(user.password, ignoreCase = true)) throw Failure(Codes.OLD_PASSWORD_WRONG)
            user.password = r.param("newPassword")
            ok()
        }
        stub.route("POST", "lexy/api/app/user/changeUserName") { r ->
            val user = r.user()
            val phone = r.param("newUserName")
            if (r.store.userByName(phone) != null) throw Failure(Codes.USER_EXISTS)
            checkSms(r, phone)
            user.userName = phone
            ok()
        }
        // Profile: nickName or imageName, one field a call.
        stub.route("PUT", "lexy/api/app/user/user") { r ->
            val user = r.user()
            r.params["nickName"]?.let { user.nickName = it }
            r.params["imageName"]?.let { user.imageName = it }
            ok("nickName" to user.nickName, "imageName" to user.imageName)
        }
        stub.route("GET", "lexy/api/app/user/thirdPartId") { r ->
            val user = r.user()
            ok(
                "weChatId" to user.thirdAccounts[1], "qqId" to user.thirdAccounts[2],
                "blogId" to user.thirdAccounts[3], "userName" to user.userName
            )
        }
        stub.route("POST", "lexy/api/app/user/thirdPartUnbind") { r ->
            r.user().thirdAccounts.remove(r.param("type").toInt())
            ok()
        }
        stub.route("POST", "lexy/api/app/user/accountForceBind") { r ->
            val user = r.user()
            val type = r.param("type").toInt()
            val account = r.param("account")
            r.store.userByThirdAccount(type, account)?.thirdAccounts?.remove(type)
            user.thirdAccounts[type] = account
            ok()
        }
        // Cancels the account: the code is the SMS code sent to the user's phone (a user without one sends none).
        stub.route("GET", "lexy/api2/app/user/logout") { r ->
            val user = r.user()
            user.userName?.let { phone ->
                val issued = r.store.smsCodes[phone] ?: throw Failure(Codes.CODE_EXPIRED)
                if (issued != r.param("code")) throw Failure(Codes.CODE_WRONG)
            }
            r.store.deleteUser(user)
            ok()
        }
        stub.route("GET", "lexy/api/app/system/systemLink") { r ->
            ok("data" to r.linked(r.store.seed.systemLink))
        }
        // The splash ad of the brand asked for; a brand without one gets a disabled ad.
        stub.route("GET", "lexy/api/app/advertisement/advertisement") { r ->
            val brand = r.param("brand").toInt()
            val ad = r.store.seed.advertisements.firstOrNull { it.get("brand").asInt == brand }
            ok("data" to (ad?.let { r.linked(it) } ?: mapOf("second" to 0, "clickType" to 0, "status" to false)))
        }
        stub.route("GET", "lexy/api2/app/course/list") { r ->
            val productId = r.params["productId"] ?: ""
            val type = r.param("type").toInt()
            val courses = r.store.seed.courses.filter { it.productId == productId && it.type == type }
            ok("data" to courses.map { it.copy(url = r.linked(JsonPrimitive(it.url)).asString) })
        }
    }

    /** What LoginBean (and PasswordBean) read; a new token each time. */
    private fun loginAnswer(store: BackendStore, user: User): Map<String, Any?> = ok(
        "token" to store.newToken(user), "imageName" to user.imageName, "nickName" to user.nickName,
        "alias" to "alias_${user.id}", "userName" to user.userName, "password" to user.password
    )

    /** The captchaVerification must come from a captcha that passed the check ("token---point"); it is used once. */
    private fun checkCaptcha(r: Request) {
        val token = r.param("captchaVerification").substringBefore("---")
        if (!r.store.passedCaptchas.remove(token)) throw Failure(Codes.CODE_WRONG)
    }

    /** The phone's SMS code: sent as `code`, or checked before through checkCode. Used once. */
    private fun checkSms(r: Request, phone: String) {
        val issued = r.store.smsCodes[phone] ?: throw Failure(Codes.CODE_EXPIRED)
        val code = r.params["code"]
        if (code == null && phone !in r.store.verifiedPhones) throw Failure(Codes.CODE_WRONG)
        if (code != null && code != issued) throw Failure(Codes.CODE_WRONG)
        r.store.smsCodes.remove(phone)
        r.store.verifiedPhones.remove(phone)
    }
}
