package app.data.store.menu

import app.device.util.CommonUtils
import app.module.choose.ApiException
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import o.a.n_2
import o.a.o_2
import java.sql.SQLException

class SearchHistoryOnSubscribe(val repository: SearchHistoryRepository):
      o_2<List<SearchHistoryDB>> {

    @Throws(SQLException::class)
    override fun a(it: n_2<List<SearchHistoryDB>>) {
        // The filter is rebuilt on the shared query each time: newest first, matching this user
        // and this device.
        repository.searchHistoryQuery?.run {
            l("createTime", false)
            h().apply {
                b("userName", CommonUtils.getUserNameDisplay())
                a()
                b("deviceMac", UserInfo.device.mac)
            }
        }
        // A null list means no query was built, so it is sent as an error; an empty list still
        // goes to onNext.
        val list = repository.searchHistoryQuery?.n()
        if (list != null) {
            it.onNext(list)
        } else {
            // The error carries an empty message and code 0.
            it.onError(ApiException("", 0))
        }
    }
}
