package app.device.standard

import app.data.db.SceneRepository
import app.mvp.BasePresenter
import app.view.standard.StdOtherMenuListView
import n.q.a.n.d
import s.d.a.a0
import s.d.a.d0
import s.d.a.i
import s.d.a.j
import s.d.a.v

/**
 * Holds only the bound repository and exposes no requests.
 */
class MenuListPresenter : BasePresenter<StdOtherMenuListView>() {

    // Binds the model as a singleton
    private object MenuListKodeinInit: (i.e) -> Unit {
        override fun invoke(builder: i.e) {
            builder.d(d0.a(MenuListModelTypeRef().superType), null, null)
                .a(s.d.a.g0.v(builder.c(), builder.a(), d0.a(MenuListModelTypeRef().superType), null, true) {
                    SceneRepository()
                })
        }
    }

    /**
     * The builder lambda is an object because this binding needs no context.
     */
    override val kodein: i = v(j(false, MenuListKodeinInit))

    private class MenuListModelTypeRef : a0<SceneRepository>()

    /**
     * Resolved lazily from the container on first access, as a single shared instance.
     */
    private val mModel: SceneRepository by d.c(this, d0.a(MenuListModelTypeRef().superType), null)
}
