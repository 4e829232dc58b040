package app.presenter

import app.data.store.RegisterCodeRepo
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.rx2.IoMainTransformer
import app.view.TimerView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer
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

    /**
     * Sends a new SMS code to the user's registered phone once the puzzle is passed; success
     * restarts the countdown through setTimerState.
     */
    fun checkNewPhone(phone: String, result: String) {
        view?.showEmpty()
        addDisposable(mCheckModel.registerCheck(phone, result).subscribe(TimerStateConsumer(this), TimerErrorConsumer(this)))
    }

    /**
     * Sends an SMS code to a new phone, one not registered yet, once the puzzle is passed; success
     * restarts the countdown through setTimerState.
     */
    fun checkPhone(phone: String, result: String) {
        view?.showEmpty()
        addDisposable(mCheckModel.register(phone, result).subscribe(TimerStateConsumer(this), TimerErrorConsumer(this)))
    }

    /**
     * Makes the checked new phone the user's name; success comes back through setTimerFlag.
     */
    fun changeNewPhone(phone: String) {
        view?.showEmpty()
        addDisposable(mCheckModel.myService.changeUserName(phone, 2.toString()).compose(IoMainTransformer())
                .subscribe({
                    view?.apply {
                        hideLoading()
                        setTimerFlag(true, 0)
                    }
                }, TimerErrorConsumer(this)))
    }

    private class TimerStateConsumer(private val presenter: SmsPresenter) : Consumer<CodeBean> {
        override fun accept(t: CodeBean) {
            presenter.view?.apply {
                hideLoading()
                setTimerState(true, 0)
            }
        }
    }

    /**
     * Server errors pass their own code; any other failure is reported with -1.
     */
    private class TimerErrorConsumer(private val presenter: SmsPresenter) : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            presenter.view?.apply {
                hideLoading()
                showError("", if (t is ApiException) t.code else -1)
            }
        }
    }
}
