package app.mvp

import o.a.y.CompositeDisposable
import o.a.y.Disposable
import s.d.a.Kodein
import s.d.a.KodeinAware

/**
 * Base for presenters: holds the attached view and the RxJava subscriptions tied to it.
 */
open class BasePresenter<T : MvpView> : KodeinAware {

    override val kodein = Kodein {

    }

    var view: T? = null

    private val disposables: CompositeDisposable = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun attachView(mRootView: T) {
        this.view = mRootView
    }

    /**
     * The view is cleared first, then pending subscriptions are dropped; clear() keeps the
     * container reusable for a later attachView.
     */
    fun detachView() {
        this.view = null
        if (!disposables.isDisposed) {
            disposables.clear()
        }
    }

}
