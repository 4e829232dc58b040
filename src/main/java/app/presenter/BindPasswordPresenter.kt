/*
 * Presenter that sends an account binding through a singleton BindPasswordModel from its lazy
 * Kodein container and routes the result to shared consumers.
 */
package app.presenter

import app.data.store.BindPasswordModel
import app.mvp.BasePresenter
import app.view.SwitchView
import com.pelralia.thesuns.mvp.model.bean.LoginBean
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 类作用描述：绑定密码
 */
class BindPasswordPresenter : BasePresenter<SwitchView>() {
    override val kodein: Kodein = Kodein.lazy {
        bind<BindPasswordModel>() with singleton { BindPasswordModel() }
    }

    val mModel: BindPasswordModel by instance()

    /**
     * Binds the third-party account to the phone with the new password; the login that follows
     * reports through setSwitch.
     */
    fun bindAccount(phone: String, password: String, type: String, account: String) {
        // Without an attached view no request is made.
        val viewRef = view ?: return
        viewRef.showEmpty()
        // Success goes to LoginAccountConsumer with the phone and password plus two empty strings;
        // errors go to UnbindErrorConsumer with this view.
        addDisposable(mModel.bindAccount(phone, password, type, account)
            .subscribe(LoginAccountConsumer<LoginBean>(this, phone, password, "", ""), UnbindErrorConsumer(viewRef)))
    }
}
