/*
 * Checks for an app update through UpdateModel and reports the outcome to UpdateView through two
 * nested consumers.
 */
package app.presenter

import app.view.UpdateView
import com.pelralia.thesuns.mvp.model.bean.UpdateBean
import com.pelralia.thesuns.mvp.model.bean.UpdateModel
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.mvp.BasePresenter

class UpdateCheckPresenter : BasePresenter<UpdateView>() {
    // Container that binds the update model as a singleton
    override val kodein: Kodein = Kodein.lazy {
        bind<UpdateModel>() with singleton {
            UpdateModel()
        }
    }

    /**
     * Resolved from the lazy kodein container, which binds one UpdateModel per presenter.
     */
    private val mModel: UpdateModel by instance()
    
    /**
     * Does nothing when no view is attached. With showProgress false, the view sees no progress
     * calls and only showUpdate or showError.
     */
    fun checkUpdate(version: String, showProgress: Boolean) {
        view?.apply {
            if (showProgress) {
                // Called only when showProgress is true; each consumer pairs it with hideLoading
                // under the same flag.
                showEmpty()
            }
            val disposable = mModel.updateVersion(version).subscribe(UpdateSuccessConsumer(this, showProgress),
                UpdateErrorConsumer(this, showProgress))
            // The subscription is registered through addDisposable.
            addDisposable(disposable)
        }
    }

    private class UpdateSuccessConsumer<T>(private val view: UpdateView,
        private val showProgress: Boolean) : Consumer<T> {
        override fun accept(t: T) {
            val r = t as UpdateBean
            if (showProgress) {
                view.hideLoading()
            }
            view.showUpdate(r)
        }
    }

    private class UpdateErrorConsumer<T>(private val view: UpdateView,
        private val showProgress: Boolean) : Consumer<T> {
        override fun accept(t: T) {
            val e = t as Throwable
            if (showProgress) {
                view.hideLoading()
            }
            // Every failure reports -1; the throwable's details are not passed to the view.
            view.showError("", -1)
        }
    }
}
