package app.cook.presenter

import app.data.store.menu.MenuListModel
import app.mvp.BasePresenter
import app.view.cook.SingleMenuView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Binds MenuListModel lazily as a singleton, so one model instance serves this presenter's whole
 * Kodein scope.
 */
class MenuListPresenter : BasePresenter<SingleMenuView>(){
    override val kodein: Kodein = Kodein.lazy {
        bind<MenuListModel>() with singleton { MenuListModel() }
    }

    private val mModel:MenuListModel by instance()
}
