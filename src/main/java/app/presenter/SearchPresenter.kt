/*
 * Handles recipe-name search and the local search history. addHistory builds a history row for the
 * current user and device mac, saves it on a new thread and passes the name to showNameError.
 * searchName asks the service for names matching the keyword within the device type. loadHistory
 * reads the saved rows in the background and shows at most the first 10 contents. Results reach
 * the view on the main thread, and subscriptions go to addDisposable.
 */
package app.presenter

import android.content.Context
import app.data.store.SearchHistoryLoader
import app.data.store.SearchHistorySaveTask
import app.data.store.SearchHistoryRepo
import app.device.util.CommonUtils
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.NameView
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.Observable
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 说明: 搜索界面后面的MVP
 */
class SearchPresenter(val mContext: Context): BasePresenter<NameView>(), KodeinAware {

    /**
     * The model is bound as a singleton inside this presenter's own Kodein, so each presenter
     * instance gets its own SearchHistoryRepo built from mContext.
     */
    override val kodein = Kodein.lazy {
        bind<SearchHistoryRepo>() with singleton { SearchHistoryRepo(mContext) }
    }

    private val mSearchModel: SearchHistoryRepo by instance()

    /**
     * 添加搜索历史
     */
    fun addHistory(name: String) {
        val history = SearchHistoryDB()
        history.content = name
        history.createTime = System.currentTimeMillis()
        history.userName = CommonUtils.instance.getUserNameDisplay()
        history.deviceMac = UserInfo.device.mac
        // The save runs on a plain thread that addDisposable does not track. start returns at
        // once, so the view is called before the row is written.
        Thread(SearchHistorySaveTask(getSearchModel(), history)).start()
        view?.showNameError(name)
    }


    /**
     * 搜索菜谱名称: the recipe names of the current device type that match the typed text go to showName.
     */
    fun searchName(value: String) {
        // The query map holds keyWord and the device type; a non-API failure is reported with code
        // -1.
        addDisposable(mSearchModel.myService.getMenuNames(hashMapOf("keyWord" to value, "type" to UserInfo.device.type))
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ view?.showName(it) }, { view?.showError("", if (it is ApiException) it.code else -1) }))
    }

    private fun getSearchModel(): SearchHistoryRepo {
        return mSearchModel
    }

    /**
     * 加载历史记录
     */
    fun loadHistory() {
        val model = getSearchModel()
        val disposable = Observable.create<List<SearchHistoryDB>>(SearchHistoryLoader(model))
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    val els = arrayListOf<String>()
                    var index = 0
                    for (item in it) {
                        // index counts only the added items, so 15 rows show the first 10 in the
                        // loader's order. The loop still walks the remaining rows.
                        if (index < 10) {
                            els.add(item.content)
                            index++
                        }
                    }
                    view?.showNameList(els)
                }, NoOpErrorConsumer)
        addDisposable(disposable)
    }

    /**
     * Because errors are dropped, a failed load never calls showNameList and the list on screen
     * stays as it was.
     */
    object NoOpErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // errors while loading the history are ignored
        }
    }

}
