/*
 * Drives a list of single-item cooking records. deleteRecord and loadMenuInfo each start a request
 * through the PlainRepo service, move the result onto the main thread with SchedulerUtils, and
 * register the subscription with addDisposable. Results reach the SingleMenuListView either
 * through deleteRecord's lambdas or through the two private consumers used by the list load. Each
 * failure path hides loading and reports an ApiException's code, or -1 for any other error.
 */
package app.cook.presenter

import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.cook.SingleMenuListView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuInfoBean
import app.data.store.PlainRepo
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import io.reactivex.functions.Consumer

/**
 * Presenter for the single-item cook record screen; the Kodein graph below supplies one shared
 * PlainRepo per presenter.
 */
class CookRecordPresenter : BasePresenter<SingleMenuListView>() {

    override val kodein = Kodein.lazy {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }

    /**
     * Resolved lazily from the kodein graph above, so the PlainRepo is built only when a request
     * first touches it.
     */
    private val mModel: PlainRepo by instance()

    //删除单品烹饪纪录
    fun deleteRecord(id: String) {
        view?.showEmpty()
        addDisposable(mModel.myService.deleteSingleRecord(id)
                .compose<CodeBean>(SchedulerUtils.ioToMain())
                .subscribe(
                        {
                            // The emitted CodeBean is not inspected; any success hides loading and
                            // then calls setLoading(true).
                            view?.hideLoading()
                            view?.setLoading(true)
                        },
                        { e ->
                            view?.let {
                                it.hideLoading()
                                if (e is ApiException) {
                                    it.showError("", e.code)
                                } else it.showError("", -1)
                            }
                        }
                ))
    }

    // 获取用户的单品菜单列表
    fun loadMenuInfo(mac: String) {
        // With no view attached nothing is requested; otherwise the non-null view is handed to
        // both consumers, which keep it for the whole subscription.
        view?.let {
            it.showEmpty()
            addDisposable(mModel.myService.getSingleCookingList(mac)
                    .compose(SchedulerUtils.ioToMainAndCheck())
                    .subscribe(CookRecordMenuConsumer<SingleMenuInfoBean>(it), CookRecordErrorConsumer<Throwable>(it)))
        }

    }
}

private class CookRecordMenuConsumer<T>(private val view: SingleMenuListView) : Consumer<SingleMenuInfoBean> {
    override fun accept(t: SingleMenuInfoBean) {
        with(view) {
            hideLoading()
            showSingleMenuList(t.data)
        }

    }
}

private class CookRecordErrorConsumer<T>(private val view: SingleMenuListView) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        with(view) {
            hideLoading()
            if (t is ApiException) {
                showError("", t.code)
            } else showError("", -1)
        }
    }
}
