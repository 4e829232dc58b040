package app.presenter

import app.data.store.UserInfoRepository
import app.view.TemperatureView
import app.mvp.BasePresenter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Only supplies a lazily created singleton UserInfoRepository to subclasses and callers through
 * the model property.
 */
class UserInfoPresenter : BasePresenter<TemperatureView>() {
    override val kodein: Kodein = Kodein.lazy {
        bind<UserInfoRepository>() with singleton { UserInfoRepository() }
    }

    val model : UserInfoRepository by instance()

}
