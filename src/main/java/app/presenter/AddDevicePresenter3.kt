package app.presenter

import app.mvp.BasePresenter
import app.view.DeviceListView
import com.pelralia.thesuns.mvp.model.AddDeviceListModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class AddDevicePresenter3 : BasePresenter<DeviceListView>() , KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<AddDeviceListModel>() with provider { AddDeviceListModel() }
    }
    private val mModel: AddDeviceListModel by instance()
}
