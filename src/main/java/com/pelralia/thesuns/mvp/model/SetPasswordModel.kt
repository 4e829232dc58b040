package com.pelralia.thesuns.mvp.model

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import app.util.MD5Utils
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.PasswordBean
import io.reactivex.Observable

/**
 * Requests of the set-password screen: a new password for a forgotten one, or a new account.
 * The password is sent as its MD5, the form the login request sends it in.
 */
class SetPasswordModel : ServiceContainer() {

    fun modifyPassword(phone: String, password: String, code: String): Observable<CodeBean> =
        myService.forgetPassword(passwordParams(phone, password, code)).compose(IoMainTransformer())

    fun register(phone: String, password: String, code: String): Observable<PasswordBean> =
        myService.createUser(passwordParams(phone, password, code)).compose(IoMainTransformer())

    private fun passwordParams(phone: String, password: String, code: String) = hashMapOf(
        "userName" to phone,
        "password" to MD5Utils.getMD5String(password),
        "code" to code,
        "source" to 2.toString()
    )
}
