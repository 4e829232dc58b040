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
import n.m.a.b.i
import n.m.a.h.c
import java.sql.SQLException
import kotlin.properties.Delegates

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
class DatabaseHelper private constructor(context: Context) : n.m.a.a.e.b(context, DATABASE_NAME, null, DATABASE_VERSION) {

    private var mDaos: MutableMap<String, i<*, *>> by Delegates.notNull()

    init {
        mDaos = HashMap()
    }

    override fun b(db: SQLiteDatabase?, connectionSource: c?) {
        n.m.a.i.d.b(connectionSource, MessageDB::class.java)
        n.m.a.i.d.b(connectionSource, SearchHistoryDB::class.java)
        n.m.a.i.d.b(connectionSource, DeviceDB::class.java)
        n.m.a.i.d.b(connectionSource, StdTemplateTypeDB::class.java)
        n.m.a.i.d.b(connectionSource, StdSecondPageDB::class.java)
        n.m.a.i.d.b(connectionSource, StdPropertyDB::class.java)
        n.m.a.i.d.b(connectionSource, DeployInfoDb::class.java)
        n.m.a.i.d.b(connectionSource, NextMenuInfoDb::class.java)
        n.m.a.i.d.b(connectionSource, FoodDb::class.java)
    }

    override fun d(db: SQLiteDatabase?, connectionSource: c?, oldVersion: Int, newVersion: Int) {
        if (oldVersion < newVersion) {
            n.m.a.i.d.g(connectionSource, MessageDB::class.java, true)
            n.m.a.i.d.g(connectionSource, SearchHistoryDB::class.java, true)
            n.m.a.i.d.g(connectionSource, DeviceDB::class.java, true)
            n.m.a.i.d.g(connectionSource, StdTemplateTypeDB::class.java, true)
            n.m.a.i.d.g(connectionSource, StdSecondPageDB::class.java, true)
            n.m.a.i.d.g(connectionSource, StdPropertyDB::class.java, true)
            n.m.a.i.d.g(connectionSource, DeployInfoDb::class.java, true)
            n.m.a.i.d.g(connectionSource, FoodDb::class.java, true)
            n.m.a.i.d.g(connectionSource, NextMenuInfoDb::class.java, true)
            b(db, connectionSource)
        }
    }

    @Synchronized
    @Throws(SQLException::class)
    fun <T, D> findDao(clazz: Class<T>): i<T, D> {
        var dao: i<T, D>? = null
        val className = clazz.simpleName

        if (mDaos.containsKey(className)) {
            dao = mDaos[className] as i<T, D>
        }
        if (dao == null) {
            dao = n.m.a.b.j.a(a(), clazz)
            mDaos[className] = dao
        }
        return dao!!
    }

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

        private const val DATABASE_VERSION = 9

        var instance: DatabaseHelper? = null
            private set

        @Synchronized
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(context)
            }
            return instance!!
        }
    }
}
