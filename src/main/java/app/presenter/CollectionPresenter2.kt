/*
 * Loads and sets standard-recipe collections for a device through a lazily bound
 * StdMyCollectionModel. Both calls first show the view's empty state and hand their subscription
 * to addDisposable. collect reports through the two nested consumers, which hold the view itself,
 * while fetchAllCollections hands the presenter to CollectionMenuConsumer and ErrorDialogConsumer.
 */
package app.presenter

import app.data.store.StdMyCollectionModel
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.StdCollectionView
import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 标准食谱收藏的Presenter层
 */
class CollectionPresenter2 : BasePresenter<StdCollectionView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<StdMyCollectionModel>() with singleton { StdMyCollectionModel() }
    }

    //model
    private val mMode: StdMyCollectionModel by instance()

    fun collect(deviceId: String, menuId: String) {
        // Nothing below runs unless a view is attached; inside run, this is the view, so both
        // consumers keep that view even if the presenter later loses it.
        view?.run {

            showEmpty()

            val disposable = mMode.collectionStd(deviceId, menuId)
                .subscribe(CollectionSuccessObserver(this), CollectionErrorObserver(this))

            addDisposable(disposable)
        }
    }

    // Loads the device's standard-recipe collections; the list goes to showStdCollections.
    fun fetchAllCollections(deviceId: String) {
        view?.showEmpty()
        // Unlike collect, this subscribes even with no view attached; only the showEmpty call is
        // skipped.
        addDisposable(
            mMode.myService.getOtherCollectList(deviceId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(CollectionMenuConsumer(this), ErrorDialogConsumer(this))
        )
    }

    class CollectionSuccessObserver(private val view: StdCollectionView) : Consumer<Any> {

        override fun accept(t: Any?) {
            view.run {
                // The cast throws if the success value is not a SingleStateBean; its data becomes
                // the collection flag.
                val bean = t as SingleStateBean
                hideLoading()
                setStdCollectionFlag(bean.data)
            }
        }
    }

    class CollectionErrorObserver(
        private val view: StdCollectionView
    ) : Consumer<Any> {

        override fun accept(t: Any?) {

            view.run {
                hideLoading()
                // An ApiException passes on its own code; any other throwable is reported as -1.
                if (t is ApiException) {
                    showError("", t.code)
                } else {
                    showError("", -1)
                }
            }
        }
    }
}
