/*
 * Lazily created singleton ORMLite helper for the app's SQLite database. It creates nine entity
 * tables on first open. On a version increase it drops all of them and recreates them empty. It
 * hands out DAOs cached per entity class, and close() drops the singleton so the next getInstance
 * builds a new helper.
 */
package app.device.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.pelralia.thesuns.mvp.model.bean.DeployInfoDb
import com.pelralia.thesuns.mvp.model.bean.DeviceDB
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.mvp.model.bean.MessageDB
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoDb
import com.pelralia.thesuns.mvp.model.bean.SearchHistoryDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondPageDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException
import kotlin.properties.Delegates

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
class DatabaseHelper private constructor(context: Context) : OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * DAO cache keyed by the entity class's simple name and filled on demand by findDao.
     */
    private var mDaos: MutableMap<String, Dao<*, *>> by Delegates.notNull()

    init {
        mDaos = HashMap()
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created.
     */
    override fun onCreate(db: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        TableUtils.createTable(connectionSource, MessageDB::class.java)
        TableUtils.createTable(connectionSource, SearchHistoryDB::class.java)
        TableUtils.createTable(connectionSource, DeviceDB::class.java)
        TableUtils.createTable(connectionSource, StdTemplateTypeDB::class.java)
        TableUtils.createTable(connectionSource, StdSecondPageDB::class.java)
        TableUtils.createTable(connectionSource, StdPropertyDB::class.java)
        TableUtils.createTable(connectionSource, DeployInfoDb::class.java)
        TableUtils.createTable(connectionSource, NextMenuInfoDb::class.java)
        TableUtils.createTable(connectionSource, FoodDb::class.java)
    }

    /**
     * For example, going from version 8 to 9 drops all nine tables. The true argument makes drop
     * errors ignored. The tables are then recreated empty, so no stored rows survive an upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
        if (oldVersion < newVersion) {
            TableUtils.dropTable<MessageDB, Any>(connectionSource, MessageDB::class.java, true)
            TableUtils.dropTable<SearchHistoryDB, Any>(connectionSource, SearchHistoryDB::class.java, true)
            TableUtils.dropTable<DeviceDB, Any>(connectionSource, DeviceDB::class.java, true)
            TableUtils.dropTable<StdTemplateTypeDB, Any>(connectionSource, StdTemplateTypeDB::class.java, true)
            TableUtils.dropTable<StdSecondPageDB, Any>(connectionSource, StdSecondPageDB::class.java, true)
            TableUtils.dropTable<StdPropertyDB, Any>(connectionSource, StdPropertyDB::class.java, true)
            TableUtils.dropTable<DeployInfoDb, Any>(connectionSource, DeployInfoDb::class.java, true)
            TableUtils.dropTable<FoodDb, Any>(connectionSource, FoodDb::class.java, true)
            TableUtils.dropTable<NextMenuInfoDb, Any>(connectionSource, NextMenuInfoDb::class.java, true)
            // Reuses onCreate so an upgraded schema matches a fresh install.
            onCreate(db, connectionSource)
        }
    }

    /**
     * Synchronized on the helper so concurrent callers do not both create a DAO for the same
     * class.
     */
    @Synchronized
    @Throws(SQLException::class)
    fun <T, D> findDao(clazz: Class<T>): Dao<T, D> {
        var dao: Dao<T, D>? = null
        val className = clazz.simpleName

        if (mDaos.containsKey(className)) {
            // Unchecked cast: the ID type D is whatever the caller asks for, not checked against
            // the cached DAO.
            dao = mDaos[className] as Dao<T, D>
        }
        if (dao == null) {
            // DaoManager.createDao may throw SQLException, which propagates to the caller.
            dao = DaoManager.createDao(connectionSource, clazz)
            mDaos[className] = dao
        }
        return dao!!
    }

    /**
     * Closes the connection, then clears the singleton so getInstance builds a fresh helper. The
     * DAO map is left as it is.
     */
    override fun close() {
        super.close()
        for (className in mDaos.keys) {
            val dao = mDaos[className]
        }
        if (instance != null) {
            instance = null
        }
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
    }

    companion object {

        private const val DATABASE_NAME = "lexy.db"

        /**
         * Raising this number makes onUpgrade wipe and recreate every table.
         */
        private const val DATABASE_VERSION = 9

        var instance: DatabaseHelper? = null
            private set

        /**
         * Synchronized on the companion so only one helper is built even with concurrent first
         * calls.
         */
        @Synchronized
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(context)
            }
            return instance!!
        }
    }
}
