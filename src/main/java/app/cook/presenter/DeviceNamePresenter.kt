package app.cook.presenter

import app.mvp.BasePresenter
import app.view.cook.PowerView
import com.pelralia.thesuns.mvp.model.single.SingleDeviceNameModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceNamePresenter : BasePresenter<PowerView>() {
    /**
     * The container is lazy, so the model is only created when mModel is first read.
     */
    override val kodein = Kodein.lazy {
        bind<SingleDeviceNameModel>() with singleton { SingleDeviceNameModel() }
    }
    private val mModel : SingleDeviceNameModel by instance()
}
