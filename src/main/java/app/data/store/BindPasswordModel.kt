package app.data.store

import android.content.Context
import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import app.util.MD5Utils
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import io.reactivex.Observable

/**
 * Requests of the last bind-phone step: binds the third-party account to the checked phone with a
 * new password, then connects to MQTT with the bound account. The password is sent as its MD5.
 */
class BindPasswordModel : ServiceContainer() {

    fun bindAccount(phone: String, password: String, type: String, account: String): Observable<LoginBean> =
        myService.bindThirdParty(hashMapOf(
            "userName" to phone,
            "password" to MD5Utils.getMD5String(password),
            "type" to type,
            "account" to account,
            "source" to 2.toString()
        )).compose(IoMainTransformer())

    /**
     * Emits true or false for each MQTT connection outcome of the bound account.
     */
    fun checkPermission(context: Context, userName: String, password: String): Observable<Boolean> =
        Observable.create(PermissionCheckSource(context, userName, password)).compose(IoMainTransformer())
}
