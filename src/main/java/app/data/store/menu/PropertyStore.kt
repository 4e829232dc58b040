package app.data.store.menu

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

/**
 * Opens the StdPropertyDB table on its own, apart from MainDataStore, and runs the same updateBuilder() and
 * deleteBuilder() on that DAO at construction.
 */
open class PropertyStore(val cntext: Context) : ServiceContainer() {
    @JvmField
    val propertyDao: Dao<StdPropertyDB, Int>? = DatabaseHelper.getInstance(cntext)?.getDao(
        StdPropertyDB::class.java)
    val propertyQuery: QueryBuilder<StdPropertyDB, Int>? = propertyDao?.queryBuilder()

    init {
        propertyDao?.updateBuilder()
        propertyDao?.deleteBuilder()
    }
}
