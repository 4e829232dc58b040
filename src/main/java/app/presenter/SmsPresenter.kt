package app.presenter

import app.data.store.RegisterCodeRepo
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.view.TimerView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Presenter that checks an SMS code and tells the timer view the result.
 */
class SmsPresenter : BasePresenter<TimerView>(){

    override val kodein: Kodein = Kodein.lazy {
        bind<RegisterCodeRepo>() with singleton { RegisterCodeRepo() }
    }
    private val mCheckModel by instance<RegisterCodeRepo>()

    fun verifySmsCode(phone: String, code: String){
        // The view is set to its empty state before the request starts.
        view?.showEmpty()
        addDisposable(
                mCheckModel.checkCode(phone, code)
                        .subscribe(
                                {
                                    view?.apply {
                                        hideLoading()
                                        // A successful check switches timer mode on with a value
                                        // of zero.
                                        setTimerMode(true, 0)
                                    }
                                },
                                {
                                    view?.apply {
                                        hideLoading()
                                        // Server errors pass their own code; any other failure is
                                        // reported with -1, always with an empty message.
                                        if(it is ApiException){
                                            showError("", it.code)
                                        } else{
                                            showError("", -1)
                                        }
                                    }
                                }
                        )
        )
    }
}
