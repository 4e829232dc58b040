/*
 * Backs a search screen: it reads saved search history into a name list, saves each new search
 * term and asks the server for menu names that match typed text. Each stream is registered with
 * addDisposable, and its results reach the view through viewGo. A save runs on its own plain
 * thread, and the typed name is shown at once without waiting for it.
 */
package app.cook.presenter

import android.content.Context
import app.data.store.menu.SearchHistoryOnSubscribe
import app.data.store.menu.SearchHistoryRepository
import app.data.store.menu.SearchHistorySaveTask
import app.device.util.CommonUtils
import app.mvp.BasePresenter
import app.util.SchedulerUtils
import app.view.cook.SingleNameView
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class SearchHistoryPresenter(private val mContext: Context) : BasePresenter<SingleNameView>() {

    /**
     * A provider binding, so each lookup of the repository builds a new one from this context.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SearchHistoryRepository>() with provider { SearchHistoryRepository(mContext) }
    }

    private val mSearchModel: SearchHistoryRepository by instance()

    /**
     * Shows only the first ten history entries, as plain strings in the order the source emits
     * them; with fewer entries, all of them are shown.
     */
    fun loadHistory() {
        val disposable = Observable.create(SearchHistoryOnSubscribe(mSearchModel))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(Consumer {
                    @Suppress("UNCHECKED_CAST")
                    val data = it as List<SearchHistoryDB>
                    val list = arrayListOf<String>()
                    data.forEachIndexed { index: Int, searchHistoryDB: SearchHistoryDB ->
                        if (index < 10) {
                            list.add(searchHistoryDB.content)
                        }
                    }
                    viewGo { showNameList(list) }
                }, Consumer<Throwable> { })
        addDisposable(disposable)
    }

    /**
     * Records the name with the current time, the display user name and the current device's mac.
     * The write runs on a new thread, so showName can happen before the save finishes.
     */
    fun addHistory(name: String) {
        val searchHistory = SearchHistoryDB().apply {
            this.content = name
            createTime = System.currentTimeMillis()
            userName = CommonUtils.getUserNameDisplay()
            deviceMac = UserInfo.device.mac
        }
        Thread(SearchHistorySaveTask(mSearchModel, searchHistory)).start()
        viewGo { showName(name) }
    }

    /**
     * Looks up the single-product menu names matching the typed name for the current device type;
     * the matches go to showSingleName, a failure to showError.
     */
    fun searchByName(name: String) {
        addDisposable(mSearchModel.myService.getSingleMenuNames(hashMapOf("keyWord" to name, "type" to UserInfo.device.type))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(SearchResultConsumer(this), SearchErrorConsumer(this)))
    }

    /**
     * Looks up the standardized-device menu names matching the typed name for the current
     * device's product; the matches go to showSingleName, a failure to showError.
     */
    fun searchOtherName(name: String) {
        addDisposable(mSearchModel.myService.getOtherMenuNames(hashMapOf("keyWord" to name, "productId" to UserInfo.device.productId))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(SearchResultConsumer(this), SearchErrorConsumer(this)))
    }

}
