/*
 * Emits the current user's search history for the current device, newest createTime first, when
 * subscribed through Observable.create. It configures the repository's shared query builder, runs
 * it and sends the list once through onNext. A null result becomes an ApiException with an empty
 * message and code 0. onComplete is not called in either branch.
 */
package app.data.store.menu

import app.device.util.CommonUtils
import app.module.choose.ApiException
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.sql.SQLException

class SearchHistoryOnSubscribe(val repository: SearchHistoryRepository):
      ObservableOnSubscribe<List<SearchHistoryDB>> {

    @Throws(SQLException::class)
    override fun subscribe(it: ObservableEmitter<List<SearchHistoryDB>>) {
        repository.searchHistoryQuery?.run {
            orderBy("createTime", false)
            where().apply {
                eq("userName", CommonUtils.getUserNameDisplay())
                and()
                eq("deviceMac", UserInfo.device.mac)
            }
        }
        // When searchHistoryQuery is null the setup above is skipped and list is null, so the
        // error branch runs.
        val list = repository.searchHistoryQuery?.query()
        if (list != null) {
            it.onNext(list)
        } else {
            it.onError(ApiException("", 0))
        }
    }
}
