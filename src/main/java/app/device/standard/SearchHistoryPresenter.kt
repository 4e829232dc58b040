/*
 * Keeps the search history shown on a text-list screen. loadSearchHistory reads stored entries on
 * the IO scheduler and shows up to ten of them on the main thread. addSearchHistory stamps an
 * entry with the current time, user name and device MAC, saves it on a new thread and shows the
 * term at once.
 */
package app.device.standard

import android.content.Context
import app.mvp.BasePresenter
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.data.db.SearchHistoryObservable
import app.data.db.SearchHistorySaveTask
import app.data.db.SearchHistoryRepository
import app.view.standard.StdTextListView
import app.util.SchedulerUtils
import app.device.util.CommonUtils
import io.reactivex.Observable
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

class SearchHistoryPresenter(val mContext: Context) : BasePresenter<StdTextListView>(), KodeinAware {
    override val kodein: Kodein = Kodein.lazy {
        bind<SearchHistoryRepository>() with singleton { SearchHistoryRepository(mContext) }
    }
    val mSearchModel: SearchHistoryRepository by instance()

    fun loadSearchHistory(){
        val disposable = Observable.create<MutableList<SearchHistoryDB>>(SearchHistoryObservable<SearchHistoryDB>(mSearchModel))
            .compose(SchedulerUtils.ioToMain())
            .subscribe ({ dbList ->
                val strList = ArrayList<String>()
                for(i in dbList.indices){
                    // Only indices 0 to 9 are kept, in the order the repository returns them; for
                    // example, 15 entries show the first 10.
                    if(i<10){
                        strList.add(dbList[i].content)
                    }
                }
                view?.showStringList(strList)
            },{ e ->
            })
        addDisposable(disposable)
    }

    fun addSearchHistory(name: String){
        val dbData = SearchHistoryDB()
        dbData.content = name
        dbData.createTime = System.currentTimeMillis()
        dbData.userName = CommonUtils.instance.getUserNameDisplay()
        dbData.deviceMac = UserInfo.device.mac
        // The save runs on a plain thread that is not waited for, so showStdText below can run
        // before the entry is stored.
        Thread(SearchHistorySaveTask(mSearchModel,dbData)).start()
        view?.showStdText(name)
    }
}
