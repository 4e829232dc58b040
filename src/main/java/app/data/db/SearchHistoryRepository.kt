/*
 * Opens the SearchHistoryDB DAO through DatabaseHelper and keeps one query builder that
 * SearchHistoryObservable and SearchHistorySaveTask both configure and run. If the helper is null
 * both fields stay null: reads then end in an error and saves do nothing.
 */
package app.data.db

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

class SearchHistoryRepository(
    private val mContext: Context
) : ServiceContainer() {
    var historyDao: Dao<SearchHistoryDB, Int>? = null
    var historyQuery: QueryBuilder<SearchHistoryDB, Int>? = null

    init {
        val helper = DatabaseHelper.getInstance(mContext)
        historyDao = helper?.getDao(SearchHistoryDB::class.java)
        historyQuery = historyDao?.queryBuilder()
        historyDao?.updateBuilder()
        historyDao?.deleteBuilder()
    }
}
