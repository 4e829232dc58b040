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
import io.reactivex.Observable
import java.sql.SQLException

/**
 * Each table's DAO and query builder are fetched at construction; when DatabaseHelper yields null,
 * every DAO stays null and the calls below silently do nothing.
 */
class MainDataStore(val mContext: Context) : ServiceContainer() {

    private val token_weather: String by Preference("token", "")

    @JvmField
    val deviceDao: n.m.a.b.i<DeviceDB, Int>? = DatabaseHelper.getInstance(mContext)?.g(
        DeviceDB::class.java)
    val deviceQuery: n.m.a.g.j<DeviceDB, Int>? = deviceDao?.p()

    init {
        // These init blocks run in declaration order, right after the property above them, so each
        // DAO is already assigned when its init calls d() and r().
        deviceDao?.d()
        deviceDao?.r()
    }

    @JvmField
    val templateTypeDao: n.m.a.b.i<StdTemplateTypeDB, Int>? = DatabaseHelper.getInstance(mContext)?.g(
        StdTemplateTypeDB::class.java)
    val templateTypeQuery: n.m.a.g.j<StdTemplateTypeDB, Int>? = templateTypeDao?.p()

    init {
        templateTypeDao?.d()
        templateTypeDao?.r()
    }

    @JvmField
    val secondPageDao: n.m.a.b.i<StdSecondPageDB, Int>? = DatabaseHelper.getInstance(mContext)?.g(
        StdSecondPageDB::class.java)
    val secondPageQuery: n.m.a.g.j<StdSecondPageDB, Int>? = secondPageDao?.p()

    init {
        // Unlike the other tables, the second-page DAO only gets r() here and never d().
        secondPageDao?.r()
    }

    @JvmField
    val propertyDao: n.m.a.b.i<StdPropertyDB, Int>? = DatabaseHelper.getInstance(mContext)?.g(
        StdPropertyDB::class.java)
    val propertyQuery: n.m.a.g.j<StdPropertyDB, Int>? = propertyDao?.p()

    init {
        propertyDao?.d()
        propertyDao?.r()
    }

    val deployInfoDao: n.m.a.b.i<DeployInfoDb, Int>? = DatabaseHelper.getInstance(mContext)?.g(
        DeployInfoDb::class.java)
    val deployInfoQuery: n.m.a.g.j<DeployInfoDb, Int>? = deployInfoDao?.p()

    @Throws(SQLException::class)
    fun saveSecondPages(data: List<StdSecondPageDB>) {
        for (i in data.indices) {
            secondPageDao?.h(data[i])
        }
    }

    fun getCourse(id: String, type: String, brand: String): Observable<CourseBean> {
        return getMyService().getCourse(id, type, brand)
                .compose(IoMainTransformer())
    }

    @Throws(SQLException::class)
    fun getSecondPages(productId: Int): MutableList<StdSecondPageDB>? {
        // Returns null rather than an empty list when the query builder is missing.
        return this.secondPageQuery?.h()?.b("productId", productId)?.d()
    }

    @Throws(SQLException::class)
    fun getTemplateTypes(productId: Int): MutableList<StdTemplateTypeDB>? {
        return this.templateTypeQuery?.h()?.b("productId", productId)?.d()
    }

    @Throws(SQLException::class)
    fun updateDeviceState(mac: String, state: Int) {
        deviceQuery?.run {
            val list = h().b("mac", mac).d()
            if (list.isNotEmpty()) {
                list[0].deviceState = state
                this@MainDataStore.deviceDao?.update(list[0])
            }
        }
    }
}
