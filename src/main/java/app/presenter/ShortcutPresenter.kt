package app.presenter

import app.data.store.ShortcutModel
import app.mvp.BasePresenter
import app.view.ShortcutView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ShortcutPresenter: BasePresenter<ShortcutView>() {

    /**
     * Each presenter has its own Kodein container, so the singleton is per presenter, not
     * app-wide.
     */
    override val kodein = Kodein {
        bind<ShortcutModel>() with singleton { ShortcutModel() }
    }

    /**
     * This is resolved lazily from the container above on first access.
     */
    private val mModel: ShortcutModel by instance()

    /**
     * Loads the quick recipes of a device model; the list reaches the view through showShortcuts.
     */
    fun getRecipeList(deviceModel: String) {
        view?.showEmpty()
        addDisposable(mModel.getQuickMenus(deviceModel).subscribe(ShortcutDataConsumer(this), ErrorObserver(this)))
    }

}
