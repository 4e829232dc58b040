/*
 * Fetches standard menu details and properties from the server and caches template types and
 * properties in local ORMLite tables. The class is open and keeps its Context as a property; its
 * DAOs and query builders are created in init. Network methods return composed Observables without
 * subscribing. Save methods write through the DAOs, and query methods filter one column on the
 * shared builders. When no DAO was obtained, saves do nothing and queries return null.
 */
package app.data.db

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import io.reactivex.Observable
import java.sql.SQLException

open class StandardMenuRepository(val mContext: Context) : ServiceContainer() {

    var templateTypeDao: Dao<StdTemplateTypeDB, Int>? = null
    var templateTypeQuery: QueryBuilder<StdTemplateTypeDB, Int>? = null
    var propertyDao: Dao<StdPropertyDB, Int>? = null
    var propertyQuery: QueryBuilder<StdPropertyDB, Int>? = null



    init {
        templateTypeDao = DatabaseHelper.getInstance(mContext)?.getDao(StdTemplateTypeDB::class.java)
        templateTypeQuery = templateTypeDao?.queryBuilder()
        templateTypeDao?.updateBuilder()
        templateTypeDao?.deleteBuilder()

        propertyDao = DatabaseHelper.getInstance(mContext)?.getDao(StdPropertyDB::class.java)
        propertyQuery = propertyDao?.queryBuilder()
        propertyDao?.updateBuilder()
        propertyDao?.deleteBuilder()
    }


    fun getMenuDetail(menuId: String): Observable<StdResponseBean<StdMenuBean>> {
        return myService.getStdMenu(menuId)
            .compose(IoMainTransformer<StdResponseBean<StdMenuBean>?>())
    }

    fun getProductProperties(
            productId: Int): Observable<StdResponseBean<StdProperty>> {
        return myService.getPotProperty(productId)
            .compose(IoMainTransformer<StdResponseBean<StdProperty>?>())
    }

    /**
     * Fetches one property by its id from the server.
     */
    fun requestProperty(propertyId: Int): Observable<StdResponseBean<StdProperty>> {
        return myService.getProductPropertyById(propertyId)
            .compose(IoMainTransformer<StdResponseBean<StdProperty>?>())
    }


    fun saveTemplateType(data: StdTemplateTypeDB) {
        templateTypeQuery?.let {
            // createOrUpdate chooses insert or update by the entity's id field, while saveProperty
            // decides by a propertyId lookup; unlike saveProperty, this method declares no
            // @Throws.
            templateTypeDao?.createOrUpdate(data)
        }
    }

    @Throws(SQLException::class)
    fun saveProperty(data: StdPropertyDB) {
        propertyQuery?.let {
            // The lookup reuses propertyQuery and replaces its where clause. With no row for this
            // propertyId, data is created. With one or more rows, update runs, and it only changes
            // the row whose id equals data's own id field, not necessarily the row found.
            val list = propertyQuery?.where()?.apply {
                eq("propertyId", data.propertyId)
            }?.query()
            if (list.isNullOrEmpty()) {
                propertyDao?.create(data)
            } else {
                propertyDao?.update(data)
            }
        }
    }

    fun queryTemplateTypes(productId: Int): List<StdTemplateTypeDB>? {
        return templateTypeQuery?.where()?.apply {
            eq("productId", productId)
        }?.query()
    }

    fun queryProperties(propertyId: Int): List<StdPropertyDB>? {
        return propertyQuery?.where()?.apply {
            eq("propertyId", propertyId)
        }?.query()
    }

}
