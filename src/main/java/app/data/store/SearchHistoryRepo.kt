/*
 * Opens a DAO for SearchHistoryDB through DatabaseHelper and keeps one query builder that
 * SearchHistoryLoader and SearchHistorySaveTask both configure and run.
 */
package app.data.store

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB

class SearchHistoryRepo(private val mContext: Context) : ServiceContainer() {

    /**
     * This is null when DatabaseHelper gives no instance, and callers use safe calls throughout.
     */
    var dao = DatabaseHelper.getInstance(mContext)?.getDao(SearchHistoryDB::class.java)
    var queryBuilder = dao?.queryBuilder()

    init {
        // updateBuilder and deleteBuilder run once per repo instance.
        dao?.updateBuilder()
        dao?.deleteBuilder()
    }
}
