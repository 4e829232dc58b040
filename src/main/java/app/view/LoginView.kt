/*
 * Login screen callbacks: a web page to show, the full LoginBean on success, and a bare success
 * flag.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean

/**
 * @Des:                             登录View
 */
interface LoginView : MvpView{
    fun showWebPage(web: WebInfoBean)
    fun onLoginSuccess(login: LoginBean)
    fun onLoginResult(success: Boolean)
}
