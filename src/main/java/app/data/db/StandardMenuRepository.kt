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
import n.m.a.b.i
import n.m.a.g.j
import o.a.l_2
import java.sql.SQLException

/**
 * Open so it can be subclassed; it holds the template-type and property tables.
 */
open class StandardMenuRepository(val mContext: Context) : ServiceContainer() {

    var templateTypeDao: i<StdTemplateTypeDB, Int>? = null
    var templateTypeQuery: j<StdTemplateTypeDB, Int>? = null
    var propertyDao: i<StdPropertyDB, Int>? = null
    var propertyQuery: j<StdPropertyDB, Int>? = null



    init {
        templateTypeDao = DatabaseHelper.getInstance(mContext)?.g(StdTemplateTypeDB::class.java)
        templateTypeQuery = templateTypeDao?.p()
        templateTypeDao?.d()
        templateTypeDao?.r()

        propertyDao = DatabaseHelper.getInstance(mContext)?.g(StdPropertyDB::class.java)
        propertyQuery = propertyDao?.p()
        propertyDao?.d()
        propertyDao?.r()
    }


    fun getMenuDetail(menuId: String): l_2<StdResponseBean<StdMenuBean>> {
        return myService.u0(menuId)
            .compose(IoMainTransformer<StdResponseBean<StdMenuBean>?>())
    }

    fun getProductProperties(
            productId: Int): l_2<StdResponseBean<StdProperty>> {
        return myService.r(productId)
            .compose(IoMainTransformer<StdResponseBean<StdProperty>?>())
    }


    /**
     * Skipped when the template-type query was never built.
     */
    fun saveTemplateType(data: StdTemplateTypeDB) {
        templateTypeQuery?.let {
            templateTypeDao?.D(data)
        }
    }

    @Throws(SQLException::class)
    fun saveProperty(data: StdPropertyDB) {
        propertyQuery?.let {
            val list = propertyQuery?.h()?.apply {
                b("propertyId", data.propertyId)
            }?.d()
            // A null result counts as empty, so it also leads to an insert.
            if (list.isNullOrEmpty()) {
                propertyDao?.z(data)
            } else {
                propertyDao?.update(data)
            }
        }
    }

    /**
     * Returns null when the query was never built; otherwise the types for productId.
     */
    fun queryTemplateTypes(productId: Int): List<StdTemplateTypeDB>? {
        return templateTypeQuery?.h()?.apply {
            b("productId", productId)
        }?.d()
    }

    /**
     * Returns null when the query was never built; otherwise the rows with this propertyId.
     */
    fun queryProperties(propertyId: Int): List<StdPropertyDB>? {
        return propertyQuery?.h()?.apply {
            b("propertyId", propertyId)
        }?.d()
    }

}
