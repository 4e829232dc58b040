/*
 * Emits the search history rows for the current display user name and device mac, newest
 * createTime first, using the query builder held by SearchHistoryRepo.
 */
package app.data.store

import app.device.util.CommonUtils
import app.module.choose.ApiException
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class SearchHistoryLoader(private val repo: SearchHistoryRepo) : ObservableOnSubscribe<List<SearchHistoryDB>> {

    override fun subscribe(e: ObservableEmitter<List<SearchHistoryDB>>) {
        repo.queryBuilder?.apply {
            orderBy("createTime", false)
            where().apply {
                eq("userName", CommonUtils.getUserNameDisplay())
                and()
                eq("deviceMac", UserInfo.device.mac)
            }
        }
        // A null builder yields null here, which is reported as an ApiException with code 0 rather
        // than as an empty list.
        val list = repo.queryBuilder?.query()
        if (list != null) {
            e.onNext(list)
        } else e.onError(ApiException("", 0))
    }

}
