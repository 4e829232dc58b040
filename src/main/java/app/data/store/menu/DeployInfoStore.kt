/*
 * Serves menu data for devices and products in two ways: remote fetches through the inherited
 * myService, each composed with IoMainTransformer, and a local string cache in the NextMenuInfoDb
 * and DeployInfoDb tables. The cache is read and written through the two shared query builders.
 * The string getters return "" when no row matches or a DAO is null, so callers cannot tell an
 * empty cached value from a missing one.
 */
package app.data.store.menu

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.DeployInfoDb
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoDb
import com.pelralia.thesuns.mvp.model.bean.PropertyListBean
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import io.reactivex.Observable
import java.sql.SQLException

open class DeployInfoStore(val mContext: Context) : ServiceContainer() {
    val deployInfoDao: Dao<DeployInfoDb, Int>? = DatabaseHelper.getInstance(mContext)?.getDao(
        DeployInfoDb::class.java)
    val deployInfoQuery: QueryBuilder<DeployInfoDb, Int>? = deployInfoDao?.queryBuilder()

    val nextMenuInfoDao: Dao<NextMenuInfoDb, Int>? =DatabaseHelper.getInstance(mContext)?.getDao(
        NextMenuInfoDb::class.java)
    val nextMenuInfoQuery: QueryBuilder<NextMenuInfoDb, Int>? = nextMenuInfoDao?.queryBuilder()

    fun getSingleDevice(id: String): Observable<DeviceInfoBean> {
        return myService.getSingleDevice(id).compose(IoMainTransformer())
    }

    fun fetchNextMenuInfo(id: String): Observable<NextMenuInfoBean> {
        return myService.getNextMenuInfo(id).compose(IoMainTransformer())
    }

    fun getNextMenuInfo2(id: String): String {
        // Reads the cached next-menu string by infoId; only the first matching row counts.
        val list = nextMenuInfoQuery?.where()?.eq("infoId", id)?.query()
        if (list == null || list.isEmpty())
            return ""
        else
            return list[0].nextMenuInfo
    }

    fun saveNextMenuInfo(id:String, info: String) {
        // An upsert keyed by infoId: it creates a row when none matches, otherwise it overwrites
        // nextMenuInfo on the first match.
        val list = nextMenuInfoQuery?.where()?.eq("infoId", id)?.query()
        if (list == null || list.isEmpty()) {
            val db = NextMenuInfoDb()
            db.infoId = id
            db.nextMenuInfo = info
            nextMenuInfoDao?.create(db)
        } else {
            list[0].nextMenuInfo = info
            nextMenuInfoDao?.update(list[0])
        }
    }


    fun getPropertyList(ids: String): Observable<PropertyListBean> {
        return myService.getPropertyList(ids)
                .compose(IoMainTransformer())
    }

    fun getMenuInfo2(id: String): String {
        // The id is parsed with toInt(), so a non-numeric id throws NumberFormatException before
        // any query runs.
        val list = deployInfoQuery?.where()?.eq("productId", id.toInt())?.query()
        if (list == null || list.isEmpty())
            return ""
        else
            return list[0].menuInfo
    }

    fun getDeviceDetail(id: String): Observable<DeviceDetailInfoBean> {
        return myService.getDeviceDetail(id).compose(IoMainTransformer())
    }

    @Synchronized
    @Throws(SQLException::class)
    fun saveMenuInfo(productId: Int, info: String) {
        // Locked on this store instance. It only updates an existing deploy row; a productId with
        // no row is left alone, since rows are never created here.
        val list = deployInfoQuery?.where()?.eq("productId", productId)?.query()
        if (list == null || list.isEmpty()) return
        list[0].menuInfo = info
        deployInfoDao?.update(list[0])
    }

    fun needsUpdate(id: String): Boolean {
        // A product with no deploy row counts as needing an update; otherwise the row's own update
        // flag decides. Same toInt() parsing as getMenuInfo2.
        val list = deployInfoQuery?.where()?.eq("productId", id.toInt())?.query()
        if (list == null || list.isEmpty()) return true
        else return list[0].update
    }
}
