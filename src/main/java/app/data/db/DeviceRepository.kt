/*
 * Gives device code one place for local ORMLite lookups and the remote version check. The
 * constructor opens DAOs through DatabaseHelper and keeps one query builder each for template
 * types and properties, which the lookups reuse on every call. A missing helper or DAO leaves
 * those fields null, so the lookups return null rather than a list. The version check goes through
 * myService from ServiceContainer and returns an Observable.
 */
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
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

class DeviceRepository(context: Context) : ServiceContainer() {
    var deviceDao: Dao<DeviceDB, Int>? = null
    var templateTypeDao: Dao<StdTemplateTypeDB, Int>? = null
    private var templateTypeQuery: QueryBuilder<StdTemplateTypeDB, Int>? = null
    var propertyDao: Dao<StdPropertyDB, Int>? = null
    private var propertyQuery: QueryBuilder<StdPropertyDB, Int>? = null

    /**
     * Each DAO is fetched with safe calls, so a null helper leaves that DAO and its builder null.
     */
    init {
        var helper = DatabaseHelper.getInstance(context)
        deviceDao = helper?.getDao(DeviceDB::class.java)
        deviceDao?.queryBuilder()
        deviceDao?.updateBuilder()
        deviceDao?.deleteBuilder()

        helper = DatabaseHelper.getInstance(context)
        templateTypeDao = helper?.getDao(StdTemplateTypeDB::class.java)
        templateTypeQuery = templateTypeDao?.queryBuilder()

        helper = DatabaseHelper.getInstance(context)
        propertyDao = helper?.getDao(StdPropertyDB::class.java)
        propertyQuery = propertyDao?.queryBuilder()
        propertyDao?.updateBuilder()
        propertyDao?.deleteBuilder()
    }

    /**
     * Fields come from UserInfo.device, with deviceTypeName sent as deviceModel and the type
     * number sent as text.
     */
    fun fetchVersion(type: Int): Observable<VersionBean> {
        val map = HashMap<String, String>()
        map["deviceType"] = UserInfo.device.deviceType
        map["deviceModel"] = UserInfo.device.deviceTypeName
        map["type"] = type.toString()
        return myService.getVersion(map).compose(IoMainTransformer())
    }

    /**
     * Matches productId on the stored builder; null means the builder was never created.
     */
    fun getTemplateTypes(productId: Int): MutableList<StdTemplateTypeDB>? {
        templateTypeQuery?.let {
            val builder = it.where()
            builder.eq("productId", productId)
            return builder.query()
        }
        return null
    }

    /**
     * Same lookup on propertyId, using the property builder.
     */
    fun getProperties(propertyId: Int): MutableList<StdPropertyDB>? {
        propertyQuery?.let {
            val builder = it.where()
            builder.eq("propertyId", propertyId)
            return builder.query()
        }
        return null
    }
}
