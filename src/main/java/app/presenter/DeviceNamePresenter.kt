package app.presenter

import app.data.store.DeviceNameModel
import app.mvp.BasePresenter
import app.view.PowerStateView
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

internal class DeviceNamePresenter : BasePresenter<PowerStateView>(), KodeinAware {

    /**
     * Lazy container with a provider binding: resolving mModel builds a fresh DeviceNameModel on
     * first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceNameModel>() with provider { DeviceNameModel() }
    }

    private val mModel: DeviceNameModel by instance()
}
