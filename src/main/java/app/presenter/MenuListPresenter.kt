package app.presenter

import app.mvp.BasePresenter
import app.view.MenuView
import com.pelralia.thesuns.mvp.model.MenuListModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class MenuListPresenter : BasePresenter<MenuView>() , KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<MenuListModel>() with provider { MenuListModel() }
    }
    private val mModel: MenuListModel by instance()
}
