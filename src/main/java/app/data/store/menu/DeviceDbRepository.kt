package app.data.store.menu

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.DeviceDB
import n.m.a.b.i

/**
 * Opens the DAO for DeviceDB once per instance; deviceDao stays null when
 * DatabaseHelper.getInstance returns null.
 */
class DeviceDbRepository(context: Context) : ServiceContainer() {
    var deviceDao: i<DeviceDB, Int>? = null

    init {
        deviceDao = DatabaseHelper.getInstance(context)?.g(DeviceDB::class.java)
        deviceDao?.p()
        deviceDao?.d()
        deviceDao?.r()
    }
}
