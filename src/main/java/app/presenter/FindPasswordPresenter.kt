/*
 * Drives the forgot-password screen through a lazily bound RegisterCodeRepo. requestCode runs
 * registerCheck and reports through setModeLevel, while checkCode verifies the SMS code and
 * reports through SmsResultObserver and ResultErrorConsumer. Each call shows the view's empty
 * state first and registers its subscription with addDisposable.
 */
package app.presenter

import android.annotation.SuppressLint
import app.data.store.RegisterCodeRepo
import app.exception.ErrorUtils
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.view.ModeView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 忘记密码界面的Presenter层
 */
class FindPasswordPresenter : BasePresenter<ModeView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<RegisterCodeRepo>() with singleton { RegisterCodeRepo() }
    }

    private val mFindModel: RegisterCodeRepo by instance()

    @SuppressLint("CheckResult")
    fun requestCode(phone: String, result: String) {
        view?.showEmpty()
        // Success sets the mode level to true with 0. An ApiException sets it to false with the
        // server code, and any other error is shown as a message from ErrorUtils.
        val disposable = mFindModel.registerCheck(phone, result).subscribe({
            view?.hideLoading()
            view?.setModeLevel(true, 0)
        }, {
            view?.apply {
                hideLoading()
                if (it is ApiException) {
                    setModeLevel(false, it.code)
                } else {
                    showError(ErrorUtils.getErrorMessage(it), ErrorUtils.errorCode)
                }
            }
        })
        if (disposable != null) {
            addDisposable(disposable)
        }
    }

    /**
     * Checks the SMS code sent to the phone; the result comes back through setModeState.
     */
    fun checkCode(phone: String, code: String) {
        view?.showEmpty()
        addDisposable(mFindModel.checkCode(phone, code).subscribe(SmsResultObserver(this), ResultErrorConsumer(this)))
    }
}
