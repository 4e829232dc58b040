/*
 * Handles a successful login: it fills UserInfo from the LoginBean and the third-party account
 * data and tells the LoginView. It then either finishes as unbound or binds the account through
 * the LoginPresenter.
 */
package app.presenter

import android.content.Context
import android.util.Log
import app.device.util.CommonUtils
import app.view.util.ViewUtils
import app.view.LoginView
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class LoginSuccessConsumer<T>(val view:LoginView, val model:LoginPresenter, val thirdType:Int, val thirdAccount:String, val loginNickname:String):Consumer<T>{
    override fun accept(t: T) {
        val bean:LoginBean = t as LoginBean
        view.hideLoading()
        UserInfo.isAutoLogin = true
        UserInfo.isLogin = true
        // A null image or nick name is stored as an empty string.
        UserInfo.image = if(bean.imageName != null) bean.imageName else ""
        UserInfo.nickName = if(bean.nickName != null) bean.nickName else ""
        UserInfo.token = bean.token
        UserInfo.alias = bean.alias
        UserInfo.thirdType = thirdType
        UserInfo.thirdAccount = thirdAccount
        UserInfo.nickName = if(bean.nickName != null) bean.nickName else ""
        UserInfo.loginNickname  = loginNickname
        UserInfo.userName = ViewUtils.sanitize(bean.userName ?: "")
        Log.e("alias", bean.alias)
        view.onLoginSuccess(bean)
        // The bind info records the third-party account passed in, not values from the bean.
        UserInfo.bindInfo.name = thirdAccount
        UserInfo.bindInfo.type = thirdType
        UserInfo.bindInfo.nickName = loginNickname
        // If the bean lacks a user name or a password, the account counts as unbound and the login
        // result is reported at once. Otherwise the bean's password goes to bindAccount, with the
        // view used as a Context.
        if(bean.userName.isNullOrEmpty() || bean.password.isNullOrEmpty()) {
            UserInfo.bindInfo.isBind = false
            view.onLoginResult(true)
        }
        else{
            model.bindAccount(view as Context, CommonUtils.getUserNameDisplay(), bean.password)
        }
    }
}
