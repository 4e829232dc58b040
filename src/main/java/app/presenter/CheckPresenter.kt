package app.presenter

import app.mvp.BasePresenter
import app.view.ToggleView
import com.pelralia.thesuns.mvp.model.SystemSettingModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Holds a SystemSettingModel for the toggle view; no requests are defined here.
 */
class CheckPresenter: BasePresenter<ToggleView>(){

    /**
     * provider creates a new SystemSettingModel per injection.
     */
    override val kodein = Kodein.lazy {
        bind<SystemSettingModel>() with provider { SystemSettingModel() }
    }

    private val mCheckModel : SystemSettingModel by instance()
}
