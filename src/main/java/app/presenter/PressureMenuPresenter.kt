package app.presenter

import app.mvp.BasePresenter
import app.view.OtherMenuView
import com.pelralia.thesuns.mvp.model.PressureMenuModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class PressureMenuPresenter : BasePresenter<OtherMenuView>() , KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<PressureMenuModel>() with provider { PressureMenuModel() }
    }
    private val mModel: PressureMenuModel by instance()
}
