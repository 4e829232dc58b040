package app.cook.presenter

import app.mvp.BasePresenter
import app.rx2.IoMainTransformer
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

    /** Sends the new name of the device with this id to the server; the view hears the result before the name is saved locally. */
    fun beforeName(name: String, id: String) {
        addDisposable(mModel.myService.updateDevice(hashMapOf("id" to id, "deviceName" to name)).compose(IoMainTransformer())
            .subscribe(NameCodeConsumer<Any>(this), DeviceNameErrorConsumer<Any>(this)))
    }
}
