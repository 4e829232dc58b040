/*
 * Handles the password-setting response. On success it stores the session details in the global
 * UserInfo and starts the MQTT connection with the hashed password. On failure it ends loading and
 * passes the response code to setSpeed. The UserInfo writes happen only while the presenter still
 * has a view.
 */
package app.presenter

import android.content.Context
import app.device.util.DeviceMqttManager
import app.util.MD5Utils as Md5Utils
import app.view.util.ViewUtils
import com.pelralia.thesuns.mvp.model.bean.PasswordBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

internal class LoginConsumer (val presenter: SetPasswordPresenter, val userName: String, val password: String) : Consumer<Any?> {
    override fun accept(t: Any?) {
        t as PasswordBean
        if (t.success) {
            presenter.view?.let {
                val token: String = t.token
                // A missing image or nickname becomes an empty string, while token and alias are
                // taken as non-null values.
                val image: String = t.imageName ?: ""
                val nickName: String = t.nickName ?: ""
                val alias: String = t.alias
                UserInfo.also {
                    it.token = token
                    it.userName = ViewUtils.formatUserName(this.userName)
                    it.image = image
                    it.alias = alias
                    it.nickName = nickName
                    // UserInfo keeps only the MD5 digest of the password, and init receives that
                    // same digest.
                    it.password = Md5Utils.getMD5String(this.password)
                    it.isAutoLogin = true

                }
                // The cast requires the view to be an Android Context. Its application context
                // goes to the MQTT manager, and init runs before connect.
                presenter.view?.let { view ->
                    DeviceMqttManager.init(
                        (view as Context).applicationContext,
                        userName,
                        Md5Utils.getMD5String(password)
                    )
                    DeviceMqttManager.connect(presenter)
                    UserInfo.bindInfo.isBind = true
                }

            }
        } else {
            presenter.view?.hideLoading()
            presenter.view?.setSpeed(t.code)
        }
    }

}
