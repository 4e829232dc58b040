package app.data.db

import android.content.Context
import app.device.util.DatabaseHelper
import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondPageDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import n.m.a.b.i
import n.m.a.g.j
import o.a.l_2
import java.sql.SQLException

/**
 * Mixes the collection calls to the service with local reads of the standard tables.
 */
class StandardCollectionRepository(mContext: Context) : ServiceContainer() {

    var secondPageDao: i<StdSecondPageDB, Int>? = null
    var secondPageQuery: j<StdSecondPageDB, Int>? = null
    var templateTypeDao: i<StdTemplateTypeDB, Int>? = null
    var templateTypeQuery: j<StdTemplateTypeDB, Int>? = null
    var propertyDao: i<StdPropertyDB, Int>? = null
    var propertyQuery: j<StdPropertyDB, Int>? = null



    init {
        secondPageDao = DatabaseHelper.getInstance(mContext)?.g(StdSecondPageDB::class.java)
        // The template-type DAO only gets p(), unlike the other DAOs here, which also get d() and
        // r().
        templateTypeDao = DatabaseHelper.getInstance(mContext)?.g(StdTemplateTypeDB::class.java)

        secondPageQuery = secondPageDao?.p()
        secondPageDao?.d()
        secondPageDao?.r()

        templateTypeQuery = templateTypeDao?.p()

        propertyDao = DatabaseHelper.getInstance(mContext)?.g(StdPropertyDB::class.java)
        propertyQuery = propertyDao?.p()
        propertyDao?.d()
        propertyDao?.r()

    }

    //添加标准库收藏
    fun addStdCollection(deviceId: String, menuId: String): l_2<SingleStateBean> {
        // The same call adds or removes: false here, true in removeStdCollection.
        return myService.x0(deviceId, menuId, false)
            .compose(IoMainTransformer<SingleStateBean?>())
    }

    //取消标准库收藏
    fun removeStdCollection(deviceId: String, menuId: String): l_2<SingleStateBean> {
        return myService.x0(deviceId, menuId, true)
            .compose(IoMainTransformer<SingleStateBean?>())
    }

    //获取标准库收藏状态
    fun getStdCollectionState(deviceId: String, menuId: String): l_2<SingleStateBean> {
        return myService.I(deviceId, menuId)
            .compose(IoMainTransformer<SingleStateBean?>())
    }



    fun getStdOtherMenuDetail(menuId: String): l_2<StdResponseBean<StdOtherMenu>> {
        // productId is a String on the device; toInt() throws NumberFormatException if it is not
        // numeric.
        return myService.K(menuId, UserInfo.device.productId.toInt())
            .compose(IoMainTransformer<StdResponseBean<StdOtherMenu>?>())
    }


    fun getStdProductProperties(
            productId: Int): l_2<StdResponseBean<StdProperty>> {
        return myService.r(productId)
            .compose(IoMainTransformer<StdResponseBean<StdProperty>?>())
    }


    @Throws(SQLException::class)
    fun saveStdProperty(data: StdPropertyDB) {
        // Writes only when the property query exists, which in turn needs propertyDao.
        propertyQuery?.let {
            // D is used here, while StandardMenuRepository.saveProperty chooses z or update after
            // a lookup.
            propertyDao?.D(data)
        }
    }


    /**
     * Returns null when the template-type query was never built.
     */
    fun queryTemplateTypes(productId: Int): List<StdTemplateTypeDB>? {
        return templateTypeQuery?.h()?.apply {
            b("productId", productId)
        }?.d()
    }

    /**
     * Returns null when the second-page query was never built.
     */
    fun querySecondPages(mSecondId: String): List<StdSecondPageDB>? {
        return secondPageQuery?.h()?.apply {
            b("secondImageId", mSecondId)
        }?.d()
    }

    /**
     * Returns null when the property query was never built.
     */
    fun queryProperties(propertyId: Int): List<StdPropertyDB>? {
        return propertyQuery?.h()?.apply {
            b("propertyId", propertyId)
        }?.d()
    }

}
