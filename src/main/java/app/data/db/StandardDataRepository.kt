package app.data.db

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondPageDB
import n.m.a.b.i
import n.m.a.g.j

/**
 * Read-only view over the second-page and property tables; each DAO is opened once per instance.
 */
class StandardDataRepository(mContext: Context) : ServiceContainer() {

    var secondPageDao: i<StdSecondPageDB, Int>? = null
    var secondPageQuery: j<StdSecondPageDB, Int>? = null
    var propertyDao: i<StdPropertyDB, Int>? = null
    var propertyQuery: j<StdPropertyDB, Int>? = null



    init {
        secondPageDao = DatabaseHelper.getInstance(mContext)?.g(StdSecondPageDB::class.java)
        secondPageQuery = secondPageDao?.p()
        secondPageDao?.d()
        secondPageDao?.r()

        propertyDao = DatabaseHelper.getInstance(mContext)?.g(StdPropertyDB::class.java)
        propertyQuery = propertyDao?.p()
        propertyDao?.d()
        propertyDao?.r()

    }



    /**
     * Returns null when the query was never built; otherwise the rows whose secondImageId equals
     * mSecondId.
     */
    fun querySecondPages(mSecondId: String) : List<StdSecondPageDB>? {
        return secondPageQuery?.h()?.apply {
            b("secondImageId", mSecondId)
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
