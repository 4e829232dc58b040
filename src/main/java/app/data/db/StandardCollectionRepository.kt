/*
 * Joins server calls for the standard-library collection state, menu detail, pot properties and
 * second-page detail with local ORMLite tables of second pages, template types and properties. The
 * plain fetch methods return the myService Observable composed with IoMainTransformer, and the
 * caller subscribes to it. loadPotKeys and loadSecondDetail subscribe themselves, route the reply
 * to a show or an error callback, and return the Disposable for the caller to dispose. The DAOs
 * and query builders are set up once in init and reused by every local read and write. When the
 * database helper yields no DAO, writes do nothing and reads return null.
 */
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
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.util.SchedulerUtils
import com.google.gson.Gson
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPotProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean
import java.sql.SQLException

class StandardCollectionRepository(mContext: Context) : ServiceContainer() {

    var secondPageDao: Dao<StdSecondPageDB, Int>? = null
    var secondPageQuery: QueryBuilder<StdSecondPageDB, Int>? = null
    var templateTypeDao: Dao<StdTemplateTypeDB, Int>? = null
    var templateTypeQuery: QueryBuilder<StdTemplateTypeDB, Int>? = null
    var propertyDao: Dao<StdPropertyDB, Int>? = null
    var propertyQuery: QueryBuilder<StdPropertyDB, Int>? = null



    init {
        secondPageDao = DatabaseHelper.getInstance(mContext)?.getDao(StdSecondPageDB::class.java)
        // The template-type DAO only gets queryBuilder(), unlike the other DAOs here, which also get updateBuilder() and
        // deleteBuilder().
        templateTypeDao = DatabaseHelper.getInstance(mContext)?.getDao(StdTemplateTypeDB::class.java)

        secondPageQuery = secondPageDao?.queryBuilder()
        secondPageDao?.updateBuilder()
        secondPageDao?.deleteBuilder()

        templateTypeQuery = templateTypeDao?.queryBuilder()

        propertyDao = DatabaseHelper.getInstance(mContext)?.getDao(StdPropertyDB::class.java)
        propertyQuery = propertyDao?.queryBuilder()
        propertyDao?.updateBuilder()
        propertyDao?.deleteBuilder()

    }

    //添加标准库收藏
    fun addStdCollection(deviceId: String, menuId: String): Observable<SingleStateBean> {
        // Passing false here adds the collection; removeStdCollection sends true to the same
        // setOtherCollectStatus call.
        return myService.setOtherCollectStatus(deviceId, menuId, false)
            .compose(IoMainTransformer<SingleStateBean?>())
    }

    //取消标准库收藏
    fun removeStdCollection(deviceId: String, menuId: String): Observable<SingleStateBean> {
        return myService.setOtherCollectStatus(deviceId, menuId, true)
            .compose(IoMainTransformer<SingleStateBean?>())
    }

    //获取标准库收藏状态
    fun getStdCollectionState(deviceId: String, menuId: String): Observable<SingleStateBean> {
        return myService.getOtherCollectStatus(deviceId, menuId)
            .compose(IoMainTransformer<SingleStateBean?>())
    }



    fun getStdOtherMenuDetail(menuId: String): Observable<StdResponseBean<StdOtherMenu>> {
        // The product id is read from the shared UserInfo.device and parsed with toInt(), so a
        // non-numeric id throws NumberFormatException here, before any Observable is returned.
        return myService.getOtherMenu(menuId, UserInfo.device.productId.toInt())
            .compose(IoMainTransformer<StdResponseBean<StdOtherMenu>?>())
    }


    fun getStdProductProperties(
            productId: Int): Observable<StdResponseBean<StdProperty>> {
        return myService.getPotProperty(productId)
            .compose(IoMainTransformer<StdResponseBean<StdProperty>?>())
    }


    /**
     * Loads the product's pot property and hands its pot keys (the keys of its bounds items) to
     * show; a failed answer goes to error with its message and code (-1 when the request fails).
     */
    fun loadPotKeys(productId: Int, show: (List<String>) -> Unit, error: (String, Int) -> Unit): Disposable =
        getStdProductProperties(productId).subscribe({ bean ->
            val bounds = bean?.data?.bounds
            // Keys are shown only when the bean exists, reports success and carries a non-empty
            // bounds JSON string; a null bean, a failed flag, or null or empty bounds all go to
            // error instead.
            if (bean != null && bean.success && !bounds.isNullOrEmpty()) {
                // If Gson cannot parse bounds, the exception thrown inside this onNext lambda is
                // passed by RxJava to the error lambda below, so error receives code -1. For items
                // with keys a and b, show gets a list holding a and b.
                show(Gson().fromJson(bounds, StdPotProperty::class.java).items.keys.toList())
            } else {
                // A missing message becomes an empty string and a missing code becomes 0, so
                // server replies stay apart from request failures, which report -1.
                error(bean?.msg ?: "", bean?.code ?: 0)
            }
        }, { t -> error(t.message ?: "", -1) })

    /** Loads the second page with this image id and hands it to show; failures go to error. */
    fun loadSecondDetail(secondImageId: String, show: (StdSecondDetailBean) -> Unit, error: (String, Int) -> Unit): Disposable =
        myService.getSecondDetail(secondImageId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                val data = bean.data
                // Unlike loadPotKeys, bean itself is not null-checked here; show needs both
                // success and non-null data, otherwise error gets the message and code, defaulting
                // to empty and 0.
                if (bean.success && data != null) show(data) else error(bean.msg ?: "", bean.code ?: 0)
            }, { t -> error(t.message ?: "", -1) })

    @Throws(SQLException::class)
    fun saveStdProperty(data: StdPropertyDB) {
        // The let block only checks that propertyQuery exists, so nothing is written when it is
        // null; a SQLException from the DAO reaches the caller.
        propertyQuery?.let {
            // createOrUpdate is used here, while StandardMenuRepository.saveProperty chooses create or update after
            // a lookup.
            propertyDao?.createOrUpdate(data)
        }
    }


    fun queryTemplateTypes(productId: Int): List<StdTemplateTypeDB>? {
        // where() starts a fresh clause on the shared builder and replaces any filter another
        // method left, so this query runs as a single productId equality. The result is null
        // without a DAO, and otherwise a list that may be empty.
        return templateTypeQuery?.where()?.apply {
            eq("productId", productId)
        }?.query()
    }

    fun querySecondPages(mSecondId: String): List<StdSecondPageDB>? {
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
