/*
 * Holds an ORMLite DAO for DeviceDB rows, looked up once from DatabaseHelper; deviceDao stays null
 * when no helper or DAO is returned.
 */
package app.data.store.menu

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.DeviceDB
import com.j256.ormlite.dao.Dao

class DeviceDbRepository(context: Context) : ServiceContainer() {
    var deviceDao: Dao<DeviceDB, Int>? = null

    init {
        deviceDao = DatabaseHelper.getInstance(context)?.getDao(DeviceDB::class.java)
        deviceDao?.queryBuilder()
        deviceDao?.updateBuilder()
        deviceDao?.deleteBuilder()
    }
}
