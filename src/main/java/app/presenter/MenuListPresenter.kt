package app.presenter

import app.mvp.BasePresenter
import app.view.MenuView
import app.data.store.PlainRepo
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class MenuListPresenter : BasePresenter<MenuView>() , KodeinAware {

    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with provider { PlainRepo() }
    }
    private val mModel: PlainRepo by instance()
}
