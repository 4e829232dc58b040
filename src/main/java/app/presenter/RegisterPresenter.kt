/*
 * Drives a WebContentView through registration and SMS code checks, using a CourseRepo built per
 * lookup by a Kodein provider. register sends the phone, the string "2" and the result, reporting
 * success as setWebLevel(true, 0). An ApiException becomes setWebLevel(false, code); other errors
 * get their message and code from ErrorUtils. smsValidate routes results to SmsCodeConsumer and
 * errors to ErrorDisplayConsumer.
 */
package app.presenter

import android.annotation.SuppressLint
import app.data.store.CourseRepo
import app.exception.ErrorUtils
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.WebContentView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class RegisterPresenter : BasePresenter<WebContentView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<CourseRepo>() with provider { CourseRepo() }
    }
    private val mRegisterModel: CourseRepo by instance()

    /**
     * Exposes the injected repository read-only so consumers holding this presenter can reach it.
     */
    val model: CourseRepo get() = mRegisterModel

    @SuppressLint("CheckResult")
    fun register(phone: String, result: String) {
        // The view is switched to its empty state before the request; both outcomes call
        // hideLoading.
        view?.showEmpty()
        val disposable = mRegisterModel.myService.register(phone, 2.toString(), result)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({
                view?.hideLoading()
                view?.setWebLevel(true, 0)
            }, { t ->
                view?.let {
                    it.hideLoading()
                    if (t is ApiException) {
                        it.setWebLevel(false, t.code)
                    } else {
                        it.showError(ErrorUtils.getErrorMessage(t), ErrorUtils.errorCode)
                    }
                }
            })
        disposable?.let { addDisposable(it) }
    }

    /**
     * Checks the SMS code sent to the phone; the result comes back through setWebState.
     */
    fun smsValidate(phone: String, code: String) {
        view?.showEmpty()
        // Both consumers receive this presenter and reach the view through it, so a detached view
        // is handled there.
        addDisposable(mRegisterModel.checkCode(phone, code).subscribe(SmsCodeConsumer(this), ErrorDisplayConsumer(this)))
    }

}
