/*
 * Drives a ThirdAccountView through account detail, logout, phone binding, third-party binding and
 * unbinding requests on a RegisterCodeRepo taken from the presenter's own kodein. No method starts
 * a request while view is null. Subscribe callbacks update the view. Errors become showError calls
 * with an ApiException's code, or -1 for anything else. Each Disposable goes to addDisposable.
 */
package app.presenter

import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.ThirdAccountView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.data.store.RegisterCodeRepo
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class BindAccountPresenter: BasePresenter<ThirdAccountView>(){

    /**
     * Lazy so the model binding is only built on first use; provider gives a fresh
     * RegisterCodeRepo per lookup.
     */
    override val kodein = Kodein.lazy {
        bind<RegisterCodeRepo>() with provider { RegisterCodeRepo() }
    }

    /**
     * Resolved from the kodein binding above when it is first read.
     */
    private val mSystemModel : RegisterCodeRepo by instance()

    fun loadAccountInfo(){
        // apply makes the view the receiver, so showEmpty, hideLoading and showError below are the
        // view's calls. The whole request is skipped when no view is attached.
        view?.apply {
            showEmpty()
            val disposable = mSystemModel.myService.getAccountDetail()
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    hideLoading()
                    showThirdAccount(it)
                },{
                    hideLoading()
                    // Any failure other than an ApiException is reported with code -1 and the same
                    // empty message.
                    if (it is ApiException) {
                        showError("", it.code)
                    } else{
                        showError("", -1)
                    }
                })
            addDisposable(disposable)
        }
    }

    fun logout(code: String){
        view?.apply {
            // The first argument is built from the literal 2, the same value that forceBind and
            // bindThirdAccount send.
            val disposable = mSystemModel.myService.logout(2.toString(), code)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    setThirdAccountMode(true, 0)
                },{
                    hideLoading()
                    if (it is ApiException) {
                        showError("", it.code)
                    } else{
                        showError("", -1)
                    }
                })
            addDisposable(disposable)
        }
    }

    fun bindPhone(phone: String, result: String){
        view?.showEmpty()
        // These callbacks read view again when they fire, so each view call is skipped if no view
        // is attached by then.
        val disposable = mSystemModel.registerCheck(phone, result)
            .subscribe({
                view?.hideLoading()
                view?.setThirdAccountState(true, 0)
            },{
                view?.hideLoading()
                if (it is ApiException) {
                    view?.showError("", it.code)
                } else{
                    view?.showError("", -1)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Binds the third-party account to this user although another user holds it; the account
     * info is then loaded again through setThirdAccountFlag.
     */
    fun forceBind(account: String) {
        // Capturing the view once gives both consumers the same instance, even if the presenter's
        // view changes before the response.
        val viewRef = view ?: return
        viewRef.showEmpty()
        // The account type is read from the shared UserInfo.bindInfo at call time.
        addDisposable(mSystemModel.myService.forceBindAccount(UserInfo.bindInfo.type, account, 2.toString())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(BindResultConsumer2(viewRef), ErrorToastConsumer2(viewRef)))
    }

    /**
     * Binds the platform's account to this user with the third-party login's parameters; success
     * loads the account info again through setThirdAccountFlag, 106 means another user holds it.
     */
    fun bindThirdAccount(type: Int, account: String, nickName: String) {
        val viewRef = view ?: return
        viewRef.showEmpty()
        // Every value goes out as a string; for example, type 3 is sent as "3".
        val params = hashMapOf("type" to type.toString(), "account" to account, "nickName" to nickName, "source" to 2.toString())
        addDisposable(mSystemModel.myService.bindThirdParty(params)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                viewRef.hideLoading()
                // Only the result's success flag reaches the view.
                viewRef.setThirdAccountFlag(it.success)
            }, ErrorToastConsumer2(viewRef)))
    }

    fun unbindAccount(direction: Int){
        view?.apply {
            val disposable = mSystemModel.myService.unbindAccount(direction)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    // Success passes the server's flag along with the same direction that was
                    // sent.
                    setThirdAccountLevel(it.success, direction)
                },{
                    if (it is ApiException) {
                        showError("", it.code)
                    } else{
                        showError("", -1)
                    }
                })
            addDisposable(disposable)
        }
    }
}
