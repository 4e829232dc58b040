/*
 * Wraps ORMLite DAOs for the device, template-type, second-page, property and deploy-info tables,
 * taken from the DatabaseHelper singleton, plus one remote course call through the inherited
 * myService. Fields are set up in declaration order, so each query builder is made right after its
 * DAO. Every DAO is nullable, so each operation quietly does nothing, or returns null, when no DAO
 * was obtained. Lookups filter rows by their productId or mac column.
 */
package app.data.store

import android.content.Context
import app.device.util.DatabaseHelper
import app.device.util.Preference
import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.DeployInfoDb
import com.pelralia.thesuns.mvp.model.bean.DeviceDB
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondPageDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import io.reactivex.Observable
import java.sql.SQLException

class MainDataStore(val mContext: Context) : ServiceContainer() {

    /**
     * Read through the Preference delegate under the key "token", with "" as the fallback when
     * nothing is stored.
     */
    private val token_weather: String by Preference("token", "")

    @JvmField
    val deviceDao: Dao<DeviceDB, Int>? = DatabaseHelper.getInstance(mContext)?.getDao(
        DeviceDB::class.java)
    /**
     * Each table keeps one QueryBuilder made at construction, and the finders reuse it on every
     * call. findDevicesByMac and findDeployInfoDbByProduct build a fresh one instead.
     */
    val deviceQuery: QueryBuilder<DeviceDB, Int>? = deviceDao?.queryBuilder()

    init {
        // These init blocks run in declaration order, right after the property above them, so each
        // DAO is already assigned when its init calls updateBuilder() and deleteBuilder().
        deviceDao?.updateBuilder()
        deviceDao?.deleteBuilder()
    }

    @JvmField
    val templateTypeDao: Dao<StdTemplateTypeDB, Int>? = DatabaseHelper.getInstance(mContext)?.getDao(
        StdTemplateTypeDB::class.java)
    val templateTypeQuery: QueryBuilder<StdTemplateTypeDB, Int>? = templateTypeDao?.queryBuilder()

    init {
        templateTypeDao?.updateBuilder()
        templateTypeDao?.deleteBuilder()
    }

    @JvmField
    val secondPageDao: Dao<StdSecondPageDB, Int>? = DatabaseHelper.getInstance(mContext)?.getDao(
        StdSecondPageDB::class.java)
    val secondPageQuery: QueryBuilder<StdSecondPageDB, Int>? = secondPageDao?.queryBuilder()

    init {
        // Unlike the other tables, the second-page DAO only gets deleteBuilder() here and never updateBuilder().
        secondPageDao?.deleteBuilder()
    }

    @JvmField
    val propertyDao: Dao<StdPropertyDB, Int>? = DatabaseHelper.getInstance(mContext)?.getDao(
        StdPropertyDB::class.java)
    val propertyQuery: QueryBuilder<StdPropertyDB, Int>? = propertyDao?.queryBuilder()

    init {
        propertyDao?.updateBuilder()
        propertyDao?.deleteBuilder()
    }

    val deployInfoDao: Dao<DeployInfoDb, Int>? = DatabaseHelper.getInstance(mContext)?.getDao(
        DeployInfoDb::class.java)
    val deployInfoQuery: QueryBuilder<DeployInfoDb, Int>? = deployInfoDao?.queryBuilder()

    @Throws(SQLException::class)
    fun saveSecondPages(data: List<StdSecondPageDB>) {
        // Deletes the given rows one at a time. An empty list does nothing, and a null DAO skips
        // every row.
        for (i in data.indices) {
            secondPageDao?.delete(data[i])
        }
    }

    fun getCourse(id: String, type: String, brand: String): Observable<CourseBean> {
        // A remote call composed with IoMainTransformer; nothing is written to the local tables.
        return myService.getCourse(id, type, brand)
                .compose(IoMainTransformer())
    }

    @Throws(SQLException::class)
    fun getSecondPages(productId: Int): MutableList<StdSecondPageDB>? {
        // Returns null, not an empty list, when the DAO is missing; otherwise every row whose
        // productId equals the argument.
        return this.secondPageQuery?.where()?.eq("productId", productId)?.query()
    }

    @Throws(SQLException::class)
    fun getTemplateTypes(productId: Int): MutableList<StdTemplateTypeDB>? {
        return this.templateTypeQuery?.where()?.eq("productId", productId)?.query()
    }
    /**
     * createOrUpdate inserts when the row's id is not yet stored and updates the row otherwise.
     */
    fun saveTemplateType(data: StdTemplateTypeDB) { templateTypeDao?.createOrUpdate(data) }
    fun deleteTemplateType(data: StdTemplateTypeDB) { templateTypeDao?.delete(data) }
    fun getProperties(productId: Int): MutableList<StdPropertyDB>? = propertyQuery?.where()?.eq("productId", productId)?.query()
    fun deleteProperties(list: List<StdPropertyDB>) { propertyDao?.delete(list) }

    /**
     * Gives an empty list when the DAO is null, so findDeviceByMac just takes the first match or
     * null.
     */
    fun findDevicesByMac(mac: String): List<DeviceDB> = deviceDao?.queryBuilder()?.where()?.eq("mac", mac)?.query() ?: emptyList()
    fun findDeviceByMac(mac: String): DeviceDB? = findDevicesByMac(mac).firstOrNull()
    fun saveDevice(device: DeviceDB) { deviceDao?.createOrUpdate(device) }
    /**
     * A delete builder with no where clause removes every row in the device table.
     */
    fun deleteAllDeviceDate() { deviceDao?.deleteBuilder()?.delete() }
    fun deleteDevice(device: DeviceDB) { deviceDao?.delete(device) }
    fun findDeployInfoDbByProduct(productId: Int): List<DeployInfoDb>? = deployInfoDao?.queryBuilder()?.where()?.eq("productId", productId)?.query()
    fun saveDeploy(deployInfo: DeployInfoDb) { deployInfoDao?.create(deployInfo) }

    @Throws(SQLException::class)
    fun updateDeviceState(mac: String, state: Int) {
        // Only the first row with this mac gets the new state; duplicates keep their old
        // deviceState, and an unknown mac changes nothing.
        deviceQuery?.run {
            val list = where().eq("mac", mac).query()
            if (list.isNotEmpty()) {
                list[0].deviceState = state
                this@MainDataStore.deviceDao?.update(list[0])
            }
        }
    }
}
