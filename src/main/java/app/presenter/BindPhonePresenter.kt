/*
 * Drives the phone-binding screen. Each request first calls showEmpty, then runs a
 * RegisterCodeRepo call and reports the outcome to the ProgressView. Every subscription goes to
 * addDisposable so the base presenter can dispose it. requestCode handles its result inline, while
 * checkCode passes success to SmsSentConsumer and errors to PresenterErrorConsumer.
 */
package app.presenter

import app.data.store.RegisterCodeRepo
import app.exception.ErrorUtils
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.view.ProgressView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class BindPhonePresenter: BasePresenter<ProgressView>() {
    /**
     * The repo binding lives in this presenter's own lazily built container, so singleton here
     * means one RegisterCodeRepo per presenter instance, created when model is first read.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<RegisterCodeRepo>() with singleton { RegisterCodeRepo() }
    }

    private val model by instance<RegisterCodeRepo>()

    fun requestCode(phone: String, result: String) {
        view?.showEmpty()
        val disposable = model.register(phone, result)
            .subscribe({
                view?.hideLoading()
                view?.setProgress(true,0)
            }, {
                view?.hideLoading()
                // An ApiException carries a server code, which setProgress receives with false.
                // Any other failure is shown through showError, using the message ErrorUtils
                // builds and its errorCode.
                if (it is ApiException) {
                    view?.setProgress(false, it.code)
                } else {
                    view?.showError(ErrorUtils.getErrorMessage(it),ErrorUtils.errorCode)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Checks the SMS code sent to the phone; the result comes back through setProgressState.
     */
    fun checkCode(phone: String, code: String) {
        view?.showEmpty()
        addDisposable(model.checkCode(phone, code).subscribe(SmsSentConsumer(this), PresenterErrorConsumer(this)))
    }

}
