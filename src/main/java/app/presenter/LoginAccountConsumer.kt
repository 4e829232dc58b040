/*
 * Success handler for a BindPasswordPresenter login: it stores the returned token and profile in
 * UserInfo, then starts a permission check if a SwitchView is attached.
 */
package app.presenter

import android.content.Context
import app.util.MD5Utils
import app.view.util.ViewUtils
import app.view.SwitchView
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class LoginAccountConsumer<T>(val presenter: BindPasswordPresenter, val userName:String, val password:String, image:String, alias:String):Consumer<T>{
    override fun accept(t: T) {
        val bean:LoginBean = t as LoginBean
        val token = bean.token
        // A missing image or nick name is stored as an empty string, while the alias is stored as
        // returned.
        val bindImage = bean.imageName ?: ""
        val bindNickName = bean.nickName ?: ""
        val bindAlias = bean.alias
        UserInfo.token = token
        UserInfo.userName = ViewUtils.sanitize(userName)
        UserInfo.image = bindImage
        UserInfo.alias = bindAlias
        UserInfo.nickName = bindNickName
        // UserInfo keeps the MD5 hash of the password, not the plain text, and the same hash is
        // sent to checkPermission.
        UserInfo.password = MD5Utils.getMD5String(password)
        UserInfo.isAutoLogin = true
        val view = presenter.view as? SwitchView
        view?.let {
            // The attached view must also be a Context, because this cast throws otherwise.
            val context = it as Context
            val disposable = presenter.mModel.checkPermission(context, userName, MD5Utils.getMD5String(password))
                    .subscribe(BindResultConsumer(it), UnbindErrorConsumer(it))
            // The disposable is registered with the presenter, so the presenter can release the
            // check.
            presenter.addDisposable(disposable)
        }
    }
}
