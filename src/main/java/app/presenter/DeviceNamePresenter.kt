package app.presenter

import app.data.store.PlainRepo
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.rx2.IoMainTransformer
import app.view.PowerStateView
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

internal class DeviceNamePresenter : BasePresenter<PowerStateView>(), KodeinAware {

    /**
     * Lazy container with a provider binding: resolving mModel builds a fresh PlainRepo on
     * first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with provider { PlainRepo() }
    }

    private val mModel: PlainRepo by instance()

    /** Renames the device with this id; the view shows loading, then gets the result as its power state. */
    fun updateName(name: String, id: String) {
        view?.showEmpty()
        addDisposable(mModel.myService.updateDevice(hashMapOf("id" to id, "deviceName" to name))
            .compose(IoMainTransformer())
            .subscribe({ view?.hideLoading(); view?.setPowerState(it.success) },
                { view?.hideLoading(); view?.showError("", if (it is ApiException) it.code else -1) }))
    }
}
