/*
 * Logs a user in with a name and password, or with a third-party account, and then binds the
 * account for notifications. Both logins start from PhoneIdSourceC.getInstance, flatMap into a
 * request mapper that uses the CourseLoader model, and switch to the main thread before their
 * consumers run. After a successful password login, the credentials and returned profile are
 * written into the UserInfo singleton, the view is notified, and bindAccount runs; its outcome
 * sets UserInfo.bindInfo.isBind. The view must also be a Context, because it is cast to one for
 * the mappers and for binding.
 */
package app.presenter

import android.content.Context
import android.util.Log
import app.data.store.CourseLoader
import app.data.store.NotificationCheckSource
import app.data.store.PhoneIdSourceC
import app.data.store.RegisterRequestMapper
import app.data.store.SimpleRequestMapper
import app.device.util.CommonUtils
import app.device.util.Preference
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.common.ext.encodeText as formatUserName
import app.view.util.ViewUtils.log as reportError
import app.view.LoginView
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class LoginPresenter : BasePresenter<LoginView>(), KodeinAware {

    /**
     * Lazily built container with one singleton binding; loginModel is resolved from it on first
     * use.
     */
    override val kodein by Kodein.lazy {
        bind<CourseLoader>() with singleton { CourseLoader() }
    }

    private val loginModel by instance<CourseLoader>()

    /**
     * The preference key is the displayed user name followed by "isPush", evaluated when the
     * presenter is created, and it defaults to true.
     */
    private val isPush by Preference(CommonUtils.getUserNameDisplay() + "isPush", true)

    val model: CourseLoader get() =  loginModel

    fun login(userName: String, password: String) {
        // The same map goes to SimpleRequestMapper and to the success consumer.
        val map = hashMapOf<String, String>().apply {
            put("userName", userName)
            put("password", password)
        }
        val viewRef = view
        // With no view attached, no request is made.
        if (viewRef != null) {
            // Throws ClassCastException if the view does not also extend Context.
            val context = viewRef as Context
            addDisposable(
                Observable.create(PhoneIdSourceC.getInstance)
                    .flatMap(
                        SimpleRequestMapper(model, map, context)
                    ).compose(SchedulerUtils.ioToMain())
                    .subscribe(
                        LoginSuccessConsumer(viewRef, this, map, userName, password),
                        LoginErrorConsumer(viewRef)
                    )
            )
        }
    }

    private class LoginSuccessConsumer(private val view: LoginView,
                                       private val presenter: LoginPresenter,
                                       map: MutableMap<String, String>,
                                       private val userName: String,
                                       private val password: String) : Consumer<LoginBean> {
        override fun accept(loginBean: LoginBean) {
            val userInfo = UserInfo
            // The stored user name passes through formatUserName, while the raw userName and
            // password are what bindAccount receives.
            userInfo.userName = formatUserName(userName)
            userInfo.password = password
            userInfo.isAutoLogin = true
            userInfo.isLogin = true
            // A missing image or nick name is stored as an empty string; token and alias are
            // copied as returned.
            userInfo.image = loginBean.imageName ?: ""
            userInfo.nickName =
                loginBean.nickName ?: ""
            userInfo.token = loginBean.token
            userInfo.alias = loginBean.alias
            Log.e("alias", loginBean.alias)
            view.onLoginSuccess(loginBean)
            // Binding starts only after onLoginSuccess, so the view first learns of the login and
            // later gets the bind result through onLoginResult.
            presenter.bindAccount(view as Context, userName, password)
        }
    }

    private class LoginErrorConsumer(private val view: LoginView) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // An ApiException gives its code; any other throwable gives -1, and its text is also
            // passed to reportError.
            val code = if (throwable is ApiException) throwable.code else -1
            view.showError("", code)
            reportError(view, view, throwable.toString())
        }
    }

    /**
     * Logs in with a third-party account (after the platform's sign-in, or the saved one at the
     * start); an account without a phone is logged in without MQTT (bindInfo.isBind false).
     */
    fun checkThirdAccount(type: Int, account: String, nickName: String) {
        // Without a view, nothing is sent.
        val viewRef = view ?: return
        // Uses RegisterRequestMapper with an empty map, and success goes to the top-level
        // app.presenter.LoginSuccessConsumer rather than the nested class; errors use the nested
        // LoginErrorConsumer.
        addDisposable(
            Observable.create(PhoneIdSourceC.getInstance)
                .flatMap(RegisterRequestMapper(model, hashMapOf(), type, account, viewRef as Context, nickName))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(app.presenter.LoginSuccessConsumer<LoginBean>(viewRef, this, type, account, nickName), LoginErrorConsumer(viewRef))
        )
    }

    fun bindAccount(context: Context, userName: String, password: String) {
        // The context argument drives NotificationCheckSource, but a view must still be attached
        // for the result to be delivered.
        val viewRef = view ?: return
        addDisposable(
            Observable.create<Boolean>(NotificationCheckSource(context, userName, password)).compose(SchedulerUtils.ioToMain())
                .subscribe(
                    BindSuccessConsumer(viewRef), BindErrorConsumer(viewRef)
                )
        )
    }

    private class BindSuccessConsumer(private val view: LoginView) : Consumer<Boolean> {
        override fun accept(aBoolean: Boolean) {
            // The emitted value is passed on as is, but isBind becomes true for any emitted value,
            // false included.
            view.onLoginResult(aBoolean)
            UserInfo.bindInfo.isBind = true
        }
    }

    private class BindErrorConsumer(private val view: LoginView) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // On failure the view receives false and isBind is cleared.
            view.onLoginResult(false)
            UserInfo.bindInfo.isBind = false
        }
    }

}
