package app.cook.presenter

import app.mvp.BasePresenter
import app.view.cook.PowerView
import app.data.store.PlainRepo
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceNamePresenter : BasePresenter<PowerView>() {
    /**
     * The container is lazy, so the model is only created when mModel is first read.
     */
    override val kodein = Kodein.lazy {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }
    private val mModel : PlainRepo by instance()
}
