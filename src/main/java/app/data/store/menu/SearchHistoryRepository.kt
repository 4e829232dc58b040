/*
 * Looks up the ORMLite DAO for SearchHistoryDB once and keeps a single shared query builder.
 * SearchHistoryOnSubscribe and SearchHistorySaveTask both reconfigure that builder, so their runs
 * must not overlap.
 */
package app.data.store.menu

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

class SearchHistoryRepository(val mContext: Context) : ServiceContainer() {
    var searchHistoryDao: Dao<SearchHistoryDB, Int>? = null
    var searchHistoryQuery: QueryBuilder<SearchHistoryDB, Int>? = null

    init {
        searchHistoryDao = DatabaseHelper.getInstance(mContext)?.getDao(SearchHistoryDB::class.java)
        searchHistoryQuery = searchHistoryDao?.queryBuilder()
        searchHistoryDao?.updateBuilder()
        searchHistoryDao?.deleteBuilder()
    }
}
