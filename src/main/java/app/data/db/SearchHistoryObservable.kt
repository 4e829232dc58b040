/*
 * Emits the current user's search history for the current device, newest first, from the query
 * builder owned by SearchHistoryRepository. That builder is shared with SearchHistorySaveTask, so
 * each subscription sets its ordering and filters again before querying.
 */
package app.data.db

import app.device.util.CommonUtils
import app.module.choose.ApiException
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class SearchHistoryObservable<T> constructor(
    private val repository: SearchHistoryRepository
) : ObservableOnSubscribe<MutableList<SearchHistoryDB>> {

    override fun subscribe(it: ObservableEmitter<MutableList<SearchHistoryDB>>) {
        repository.historyQuery?.apply {
            orderBy("createTime", false)
            val builder = where()
            builder.eq("userName", CommonUtils.getUserNameDisplay())
            builder.and()
            builder.eq("deviceMac", UserInfo.device.mac)
        }
        val list = repository.historyQuery?.query()
        if (list != null) {
            it.onNext(list)
        } else {
            // Reached when no list comes back, as when the repository has no query builder.
            it.onError(ApiException("", 0))
        }
    }
}
