package app.cook.presenter

import android.content.Context
import app.mvp.BasePresenter
import app.view.cook.DeviceDetailView
import com.pelralia.thesuns.mvp.model.single.SingleDeviceMoreModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The model is bound as a singleton inside this presenter's own lazy container, so each presenter
 * gets one model built from the context it was given.
 */
class DeviceMorePresenter(context: Context) : BasePresenter<DeviceDetailView>() {

    override val kodein= Kodein.lazy {
        bind<SingleDeviceMoreModel>() with singleton { SingleDeviceMoreModel(context) }
    }

    private val mModel : SingleDeviceMoreModel by instance()

}
