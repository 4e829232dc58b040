package app.data.db

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.DeviceDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.VersionBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import io.reactivex.Observable
import java.util.HashMap
import n.m.a.b.i
import n.m.a.g.j

/**
 * Holds DAOs and prepared query builders for devices, template types and properties, each taken
 * from the shared database helper.
 */
class DeviceRepository(context: Context) : ServiceContainer() {
    var deviceDao: i<DeviceDB, Int>? = null
    var templateTypeDao: i<StdTemplateTypeDB, Int>? = null
    private var templateTypeQuery: j<StdTemplateTypeDB, Int>? = null
    var propertyDao: i<StdPropertyDB, Int>? = null
    private var propertyQuery: j<StdPropertyDB, Int>? = null

    init {
        // Every field stays null when the helper or a DAO is unavailable, so callers must handle
        // null results.
        var helper = DatabaseHelper.getInstance(context)
        deviceDao = helper?.getDao(DeviceDB::class.java)
        deviceDao?.p()
        deviceDao?.d()
        deviceDao?.r()

        helper = DatabaseHelper.getInstance(context)
        templateTypeDao = helper?.getDao(StdTemplateTypeDB::class.java)
        // The template-type query builder is kept and reused by getTemplateTypes.
        templateTypeQuery = templateTypeDao?.p()

        helper = DatabaseHelper.getInstance(context)
        propertyDao = helper?.getDao(StdPropertyDB::class.java)
        // The property query builder is kept and reused by getProperties, so conditions set on it
        // carry across calls.
        propertyQuery = propertyDao?.p()
        propertyDao?.d()
        propertyDao?.r()
    }

    /**
     * Asks the service for version info using the current device type and model; the request runs
     * through IoMainTransformer.
     */
    fun fetchVersion(type: Int): Observable<VersionBean> {
        val map = HashMap<String, String>()
        map["deviceType"] = UserInfo.device.deviceType
        map["deviceModel"] = UserInfo.device.deviceTypeName
        map["type"] = type.toString()
        return myService.getVersion(map).compose(IoMainTransformer())
    }

    /**
     * Returns template types matching productId, or null when no query builder exists.
     */
    fun getTemplateTypes(productId: Int): MutableList<StdTemplateTypeDB>? {
        templateTypeQuery?.let {
            val builder = it.h()
            builder.b("productId", productId)
            return builder.d()
        }
        return null
    }

    /**
     * Returns properties matching propertyId, or null when no query builder exists.
     */
    fun getProperties(propertyId: Int): MutableList<StdPropertyDB>? {
        propertyQuery?.let {
            val builder = it.h()
            builder.b("propertyId", propertyId)
            return builder.d()
        }
        return null
    }
}
