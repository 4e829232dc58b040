/*
 * Base presenter that holds an MVP view between attachView and detachView and gathers Rx
 * subscriptions so that detaching disposes them.
 */
package app.mvp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

open class BasePresenter<T : MvpView> : KodeinAware {

    override val kodein = Kodein {

    }

    var view: T? = null

    private val disposables: CompositeDisposable = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Runs the block on the attached view; does nothing when no view is attached. */
    fun viewGo(block: T.() -> Unit) { view?.block() }

    fun attachView(mRootView: T) {
        this.view = mRootView
    }

    fun detachView() {
        this.view = null
        if (!disposables.isDisposed) {
            // clear disposes every added subscription but keeps the container usable, so the
            // presenter can be attached again.
            disposables.clear()
        }
    }

}
