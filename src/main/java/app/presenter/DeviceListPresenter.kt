package app.presenter

import app.data.store.ProfileRepository
import app.mvp.BasePresenter
import app.view.DeviceTypeView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Presenter for DeviceTypeView that resolves its ProfileRepository through its own lazy Kodein
 * container.
 */
class DeviceListPresenter : BasePresenter<DeviceTypeView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<ProfileRepository>() with provider { ProfileRepository() }
    }

    /**
     * The provider binding means each resolution builds a new ProfileRepository.
     */
    private val model: ProfileRepository by instance()


}
