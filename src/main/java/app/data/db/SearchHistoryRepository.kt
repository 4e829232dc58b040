package app.data.db

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import n.m.a.b.i
import n.m.a.g.j

/**
 * Holds the search history DAO and a shared query builder used by the history task and observable.
 */
class SearchHistoryRepository(
    private val mContext: Context
) : ServiceContainer() {
    var historyDao: i<SearchHistoryDB, Int>? = null
    var historyQuery: j<SearchHistoryDB, Int>? = null

    init {
        val helper = DatabaseHelper.getInstance(mContext)
        historyDao = helper?.getDao(SearchHistoryDB::class.java)
        // Both fields stay null when the helper or the DAO is unavailable.
        historyQuery = historyDao?.p()
        historyDao?.d()
        historyDao?.r()
    }
}
