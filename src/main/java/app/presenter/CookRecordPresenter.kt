/*
 * Loads and deletes cooking records through the service held by PlainRepo. Requests run through
 * SchedulerUtils.ioToMain, so the view is called back on the main thread. Each request calls
 * showEmpty first, then hideLoading when it ends. Errors become showError with the ApiException
 * code, or -1 for any other failure. Each subscription is passed to addDisposable.
 */
package app.presenter

import app.data.store.PlainRepo
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.RecordView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 说明: 烹饪记录界面后面的MVP
 */

class CookRecordPresenter : BasePresenter<RecordView>(), KodeinAware {

    /**
     * Kodein.lazy builds the container on first use, and singleton gives one PlainRepo per
     * presenter's container.
     */
    override val kodein = Kodein.lazy {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }

    /**
     * Resolved from the container above the first time it is read.
     */
    private val mModel: PlainRepo by instance()

    /**
     * 删除烹饪记录
     */
    fun deleteRecord(id: String) {
        view?.showEmpty()
        val disposable = mModel.myService.deleteRecord(id)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    view?.let {
                        it.hideLoading()
                        // Deleting only sets the record flag to true; the response body is not
                        // read.
                        it.setRecordFlag(true)
                    }
                }, Consumer<Throwable> { e ->
                    view?.let {
                        it.hideLoading()
                        if (e is ApiException) {
                            it.showError("", e.code)
                        } else {
                            it.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    /**
     * 获取烹饪记录
     */
    fun getRecordList(isShowMessage: Boolean) {
        // When false, showEmpty is skipped, so a refresh does not reset the screen before the list
        // arrives.
        if (isShowMessage) {
            view?.showEmpty()
        }
        // Records are looked up by the device's deviceId, not by its mac.
        val disposable = mModel.myService.getRecordList(UserInfo.device.deviceId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ bean ->
                    view?.let {
                        it.hideLoading()
                        it.showRecords(bean.datas)
                    }
                }, Consumer<Throwable> { e ->
                    view?.let {
                        it.hideLoading()
                        if (e is ApiException) {
                            it.showError("", e.code)
                        } else {
                            it.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

}
