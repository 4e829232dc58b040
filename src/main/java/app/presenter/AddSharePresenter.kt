package app.presenter

import android.content.Context
import app.view.ShareView
import app.data.store.PlainRepo
import app.rx2.IoMainTransformer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Presenter that binds a PlainRepo into its own lazy container.
 */
class AddSharePresenter constructor(context : Context) : PropertyPresenter<ShareView>(context){
    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }
    private val mModel by instance<PlainRepo>()

    /** Loads the devices this user can share; the list goes to showShareResult, a failure to showError. */
    fun reqShareList() {
        val view = view ?: return
        view.showEmpty()
        addDisposable(mModel.myService.getSelectableShareDevices().compose(IoMainTransformer())
            .subscribe(AddShareConsumer(view), ErrorHandler2(view)))
    }
}
