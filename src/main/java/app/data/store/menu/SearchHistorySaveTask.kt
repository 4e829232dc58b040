/*
 * Saves one search entry. It looks for rows with the same user, content and device mac; when one
 * exists it only moves that row's createTime to the new entry's time, and otherwise it inserts the
 * new entry as given.
 */
package app.data.store.menu

import app.device.util.CommonUtils
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo

class SearchHistorySaveTask(val repository: SearchHistoryRepository,
                            val history: SearchHistoryDB) : Runnable {

    override fun run() {
        repository.searchHistoryQuery?.run {
            orderBy("createTime", false)
            where().apply {
                eq("userName", CommonUtils.getUserNameDisplay())
                and()
                eq("content", history.content)
                and()
                eq("deviceMac", UserInfo.device.mac)
            }
        }
        val list = repository.searchHistoryQuery?.query()
        // refresh the time of an existing entry, else store a new one
        if (list != null && list.isNotEmpty()) {
            // Only list[0], the newest match under the descending createTime order, is refreshed;
            // any older duplicates stay unchanged.
            list[0].createTime = history.createTime
            repository.searchHistoryDao?.update(list[0])
        } else {
            repository.searchHistoryDao?.create(history)
        }
    }
}
