package com.pelralia.thesuns.mvp.model

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import app.util.MD5Utils
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.Observable

/**
 * Request of the modify-password screen: changes the logged-in user's password. Both passwords are
 * sent as their MD5, the form the login and set-password requests send them in.
 */
class ModifyPasswordModel : ServiceContainer() {

    fun modifyPassword(oldPassword: String, newPassword: String): Observable<CodeBean> =
        myService.modifyPassword(hashMapOf(
            "oldPassword" to MD5Utils.getMD5String(oldPassword),
            "newPassword" to MD5Utils.getMD5String(newPassword),
            "source" to 2.toString()
        )).compose(IoMainTransformer())
}
