/*
 * Saves one search entry without duplicating it, first looking on the repository's shared builder
 * for rows with the same user, content and device MAC, newest first.
 */
package app.data.db

import app.device.util.CommonUtils
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo

class SearchHistorySaveTask constructor(
    private val repository: SearchHistoryRepository,
    private val history: SearchHistoryDB
) : Runnable {
    override fun run() {
        repository.historyQuery?.run {
            orderBy("createTime", false)
            val builder = where()
            builder.eq("userName", CommonUtils.getUserNameDisplay())
            builder.and()
            builder.eq("content", history.content)
            builder.and()
            builder.eq("deviceMac", UserInfo.device.mac)
        }
        val list = repository.historyQuery?.query()
        // No match inserts the new entry; otherwise the newest match only takes the new
        // createTime, so a repeated search moves up instead of being added again.
        if (list.isNullOrEmpty()) {
            repository.historyDao?.create(history)
        } else {
            val findHistory = list[0]
            findHistory.createTime = history.createTime
            repository.historyDao?.update(findHistory)
        }
    }
}
