package app.presenter

import app.view.UpdateView
import com.pelralia.thesuns.mvp.model.bean.UpdateBean
import com.pelralia.thesuns.mvp.model.bean.UpdateModel
import o.a.a0.g

/**
 * Checks for an app update and reports the outcome to the UpdateView.
 */
class UpdateCheckPresenter : BasePresenter<UpdateView>() {
    // Container that binds the update model as a singleton
    override val kodein: s.d.a.i = s.d.a.v(s.d.a.j(false) {
        d(s.d.a.d0.a(object : s.d.a.a0<UpdateModel>() {}.superType), null, null)
            .a(s.d.a.g0.v(c(), a(), s.d.a.d0.a(object : s.d.a.a0<UpdateModel>() {}.superType), null, true) {
                UpdateModel()
            })
    })

    private val mModelLazy: Lazy<UpdateModel> =
        n.q.a.n.d.c(this, s.d.a.d0.a(object : s.d.a.a0<UpdateModel>() {}.superType), null).a(this, ::mModel)

    private val mModel: UpdateModel
        get() = mModelLazy.value
    
    /**
     * Loading is shown and hidden only when showProgress is true, which keeps background checks
     * silent.
     */
    fun checkUpdate(version: String, showProgress: Boolean) {
        view?.apply {
            if (showProgress) {
                showEmpty()
            }
            // Both callbacks hold the view captured at this moment, not the presenter's current
            // view.
            val disposable = mModel.updateVersion(version).subscribe(UpdateSuccessConsumer(this, showProgress),
                UpdateErrorConsumer(this, showProgress))
            // Registered so the request can be disposed together with the presenter.
            addDisposable(disposable)
        }
    }

    private class UpdateSuccessConsumer<T>(private val view: UpdateView,
        private val showProgress: Boolean) : g<T> {
        override fun accept(t: T) {
            val r = t as UpdateBean
            if (showProgress) {
                view.hideLoading()
            }
            view.showUpdate(r)
        }
    }

    private class UpdateErrorConsumer<T>(private val view: UpdateView,
        private val showProgress: Boolean) : g<T> {
        override fun accept(t: T) {
            val e = t as Throwable
            if (showProgress) {
                view.hideLoading()
            }
            // Every failure is shown with code -1, whatever the throwable was.
            view.showError("", -1)
        }
    }
}
