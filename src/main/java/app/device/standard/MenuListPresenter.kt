package app.device.standard

import app.data.db.SceneRepository
import app.mvp.BasePresenter
import app.view.standard.StdOtherMenuListView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Holds only the bound repository and exposes no requests.
 */
class MenuListPresenter : BasePresenter<StdOtherMenuListView>() {

    // Binds the model as a singleton
    private object MenuListKodeinInit: (Kodein.MainBuilder) -> Unit {
        override fun invoke(builder: Kodein.MainBuilder) {
            builder.bind<SceneRepository>() with builder.singleton {
                SceneRepository()
            }
        }
    }

    /**
     * The builder lambda is an object because this binding needs no context.
     */
    override val kodein: Kodein = Kodein.lazy(false, MenuListKodeinInit)

    /**
     * Resolved lazily from the container on first access, as a single shared instance.
     */
    private val mModel: SceneRepository by instance()
}
