package app.data.store.menu

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB

/**
 * Opens the StdPropertyDB table on its own, apart from MainDataStore, and runs the same d() and
 * r() on that DAO at construction.
 */
open class PropertyStore(val cntext: Context) : ServiceContainer() {
    @JvmField
    val propertyDao: n.m.a.b.i<StdPropertyDB, Int>? = DatabaseHelper.getInstance(cntext)?.g(
        StdPropertyDB::class.java)
    val propertyQuery: n.m.a.g.j<StdPropertyDB, Int>? = propertyDao?.p()

    init {
        propertyDao?.d()
        propertyDao?.r()
    }
}
