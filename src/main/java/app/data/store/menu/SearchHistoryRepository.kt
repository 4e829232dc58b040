package app.data.store.menu

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import n.m.a.b.i
import n.m.a.g.j

/**
 * Both tasks read searchHistoryQuery, so it must be built here before either one runs.
 */
class SearchHistoryRepository(val mContext: Context) : ServiceContainer() {
    var searchHistoryDao: i<SearchHistoryDB, Int>? = null
    var searchHistoryQuery: j<SearchHistoryDB, Int>? = null

    init {
        searchHistoryDao = DatabaseHelper.getInstance(mContext)?.g(SearchHistoryDB::class.java)
        // Stays null when the helper or DAO is missing; callers then skip their queries.
        searchHistoryQuery = searchHistoryDao?.p()
        searchHistoryDao?.d()
        searchHistoryDao?.r()
    }
}
