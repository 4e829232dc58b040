package app.presenter

import app.data.store.BindPhoneModel
import app.exception.ErrorUtils
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.view.ProgressView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class BindPhonePresenter: BasePresenter<ProgressView>() {
    override val kodein: Kodein = Kodein.lazy {
        bind<BindPhoneModel>() with singleton { BindPhoneModel() }
    }

    private val model by instance<BindPhoneModel>()

    fun requestCode(phone: String, result: String) {
        view?.showEmpty()
        val disposable = model.sendCode(phone, result)
            .subscribe({
                view?.hideLoading()
                view?.setProgressState(true,0)
            }, {
                view?.hideLoading()
                if (it is ApiException) {
                    view?.setProgressState(false, it.code)
                } else {
                    view?.showError(ErrorUtils.getErrorMessage(it),ErrorUtils.errorCode)
                }
            })
        addDisposable(disposable)
    }

}
