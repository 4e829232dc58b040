/*
 * Gives local lookups of second pages by image id and of properties by property id, through
 * ORMLite DAOs obtained once in init. Each query reuses its field-held builder with a fresh where
 * clause and returns null when no DAO was obtained; otherwise it returns a list that may be empty.
 * None of these methods calls myService.
 */
package app.data.db

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondPageDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

class StandardDataRepository(mContext: Context) : ServiceContainer() {

    var secondPageDao: Dao<StdSecondPageDB, Int>? = null
    var secondPageQuery: QueryBuilder<StdSecondPageDB, Int>? = null
    var propertyDao: Dao<StdPropertyDB, Int>? = null
    var propertyQuery: QueryBuilder<StdPropertyDB, Int>? = null



    init {
        secondPageDao = DatabaseHelper.getInstance(mContext)?.getDao(StdSecondPageDB::class.java)
        secondPageQuery = secondPageDao?.queryBuilder()
        secondPageDao?.updateBuilder()
        secondPageDao?.deleteBuilder()

        propertyDao = DatabaseHelper.getInstance(mContext)?.getDao(StdPropertyDB::class.java)
        propertyQuery = propertyDao?.queryBuilder()
        propertyDao?.updateBuilder()
        propertyDao?.deleteBuilder()

    }



    fun querySecondPages(mSecondId: String) : List<StdSecondPageDB>? {
        return secondPageQuery?.where()?.apply {
            eq("secondImageId", mSecondId)
        }?.query()
    }

    fun queryProperties(propertyId: Int): List<StdPropertyDB>? {
        return propertyQuery?.where()?.apply {
            eq("propertyId", propertyId)
        }?.query()
    }

}
