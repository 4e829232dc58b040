/*
 * Loads a collection list by id and cancels a collection for a device and menu, then reports the
 * result to a CollectionView as a list, a flag or an error code. Each request is switched by
 * SchedulerUtils.ioToMain and registered through addDisposable. SettingsRepository is bound as a
 * singleton in the presenter's own Kodein container, and collectionModel is resolved from it on
 * first use.
 */
package app.presenter

import app.data.store.SettingsRepository
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.CollectionView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CollectionPresenter3 : BasePresenter<CollectionView>(), KodeinAware {

    /**
     * Built lazily, so the binding exists only once kodein is first read, which happens when
     * collectionModel is first accessed.
     */
    override val kodein by Kodein.lazy {
        bind<SettingsRepository>() with singleton { SettingsRepository() }
    }

    private val collectionModel by instance<SettingsRepository>()

    /**
     * 取消收藏
     */
    fun cancelCollection(deviceId: String, menuId: String) {
        // The view is captured once here, so the cancel consumers use this reference, not whatever
        // view the presenter holds when the result arrives; with no view, no request is made.
        val viewRef: CollectionView = view ?: return
        // Called before the request on every cancel; both cancel consumers then call hideLoading.
        viewRef.showEmpty()
        addDisposable(
            collectionModel.myService.cancelCollection(deviceId, menuId).compose(SchedulerUtils.ioToMain())
                .subscribe(
                    CancelSuccessConsumer(viewRef),
                    CancelErrorConsumer(viewRef)
                )
        )
    }

    /**
     * 加载收藏列表
     */
    fun loadCollection(id: String, showLoading: Boolean) {
        // With showLoading false the view is not changed before the request, but hideLoading is
        // still called on either outcome.
        if (showLoading) {
            view?.showEmpty()
        }
        addDisposable(
            collectionModel.myService.getCollectionList(id).compose(SchedulerUtils.ioToMain()).subscribe(
                { collectionBean ->
                    view?.run {
                        hideLoading()
                        showCollections(collectionBean.datas)
                    }
                },
                { throwable ->
                    view?.run {
                        hideLoading()
                        // Only ApiException carries a server code; any other throwable is reported
                        // as -1.
                        val code = if (throwable is ApiException) throwable.code else -1
                        showError("", code)
                    }
                }
            )
        )
    }

    private class CancelSuccessConsumer(private val viewRef: CollectionView) : Consumer<CodeBean> {
        override fun accept(codeBean: CodeBean) {
            viewRef.run {
                hideLoading()
                // The server's success value is passed on as the new collection flag.
                setCollectionFlag(codeBean.success)
            }
        }
    }

    private class CancelErrorConsumer(private val viewRef: CollectionView) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            viewRef.run {
                hideLoading()
                // Same mapping as in loadCollection: the ApiException code, otherwise -1.
                val code = if (throwable is ApiException) throwable.code else -1
                showError("", code)
            }
        }
    }
}
