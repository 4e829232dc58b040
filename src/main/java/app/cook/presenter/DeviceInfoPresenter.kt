package app.cook.presenter

import android.content.Context
import app.data.store.menu.DeployInfoStore
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.view.cook.DeviceDetailView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/** Loads the server's detail of one device (mac, product type, name) for the device info screen. */
class DeviceInfoPresenter(context: Context) : BasePresenter<DeviceDetailView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<DeployInfoStore>() with provider { DeployInfoStore(context) }
    }

    private val mModel: DeployInfoStore by instance()

    /** Asks the server for the detail of the device with this id; the view gets its data, or the error code. */
    fun getDeviceDetail(id: String) {
        view?.showLoading()
        addDisposable(mModel.getDeviceDetail(id).subscribe(
            { bean -> view?.apply { hideLoading(); showDeviceDetail(bean.data) } },
            { e -> view?.apply { hideLoading(); showError("", if (e is ApiException) e.code else -1) } }))
    }
}
