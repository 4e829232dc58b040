/*
 * Upserts a search entry. It looks for a row with the same user, content and device mac; if one
 * exists, its createTime is moved to the new entry's time, otherwise the new row is created.
 */
package app.data.store

import app.device.util.CommonUtils
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo

class SearchHistorySaveTask(
        private val repo: SearchHistoryRepo,
        private val history: SearchHistoryDB
) : Runnable {

    override fun run() {
        repo.queryBuilder?.apply {
            orderBy("createTime", false)
            where().apply {
                eq("userName", CommonUtils.getUserNameDisplay())
                and()
                eq("content", history.content)
                and()
                eq("deviceMac", UserInfo.device.mac)
            }
        }
        val list = repo.queryBuilder?.query()
        // Only the first match is updated, so any further matching rows keep their old time.
        if (list != null && list.isNotEmpty()) {
            val his = list[0]
            his.createTime = history.createTime
            repo.dao?.update(his)
        } else repo.dao?.create(history)
    }
}
