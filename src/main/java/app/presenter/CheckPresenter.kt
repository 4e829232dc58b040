package app.presenter

import app.mvp.BasePresenter
import app.view.ToggleView
import app.data.store.RegisterCodeRepo
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Checks a new phone for the toggle view by sending it an SMS code.
 */
class CheckPresenter: BasePresenter<ToggleView>(){

    /**
     * provider creates a new RegisterCodeRepo per injection.
     */
    override val kodein = Kodein.lazy {
        bind<RegisterCodeRepo>() with provider { RegisterCodeRepo() }
    }

    private val mCheckModel : RegisterCodeRepo by instance()

    /**
     * Sends an SMS code to a new phone once the puzzle result is in; success turns the toggle on.
     */
    fun checkPhone(phone: String, result: String) {
        view?.showEmpty()
        addDisposable(mCheckModel.register(phone, result).subscribe(CheckResultConsumer(this), PresenterErrorConsumer4(this)))
    }
}
