/*
 * Handles a second-page detail response for the page pageId. On success the StdSecondDetailBean is
 * copied field by field into a StdSecondPageDB row, with nested lists and configs stored as Gson
 * JSON strings, and the row is written through the presenter's model when its query and DAO both
 * exist. The detail is then shown, and the presenter is asked to save every property that the
 * page's customer lists refer to. A failed response only shows its message and code. The whole
 * response is dropped while the presenter has no view.
 */
package app.device.standard

import com.pelralia.thesuns.mvp.model.bean.standradization.StdCustomerConfigList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdCustomerList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPotInfoList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondPageDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class SecondPageSaveConsumer2<T>(private val stdPropertyPresenter: DeviceCookPresenter2, private val pageId: String) : Consumer<Any?> {
    override fun accept(t: Any?) {
        // 这里操作数据库--保存属性
        // 如果二级页面保存失败了，则不继续保存属性参数列表
        val httpBean = t as StdResponseBean<*>
        stdPropertyPresenter.view?.let { lst ->
            lst.hideLoading()
            if (httpBean.success) {


                val pageDb = StdSecondPageDB()
                pageDb.secondImageId = pageId
                // On success data is expected to be a StdSecondDetailBean; every field read casts
                // it again.
                pageDb.templateTypeId = (httpBean.data as StdSecondDetailBean).templateTypeId
                pageDb.productId = (httpBean.data as StdSecondDetailBean).productId
                // Null fields get fixed defaults: type 0, modelType 1, potNumber 0, and an empty
                // string for text.
                pageDb.type = (httpBean.data as StdSecondDetailBean).type ?: 0
                pageDb.nvgName = (httpBean.data as StdSecondDetailBean).nvgName ?: ""
                pageDb.inner = (httpBean.data as StdSecondDetailBean).inner
                pageDb.modelType = (httpBean.data as StdSecondDetailBean).modelType ?: 1
                pageDb.actionBtnName = (httpBean.data as StdSecondDetailBean).actionBtnName ?: ""
                pageDb.hint = (httpBean.data as StdSecondDetailBean).hint ?: ""
                pageDb.hinting = (httpBean.data as StdSecondDetailBean).hinting ?: ""
                pageDb.potNumber = (httpBean.data as StdSecondDetailBean).potNumber ?: 0
                // A null list is wrapped as an empty StdPotInfoList, so the column holds a JSON
                // object with an empty list rather than the JSON literal null.
                pageDb.potInfos = Gson().toJson(StdPotInfoList((httpBean.data as StdSecondDetailBean).potInfos
                        ?: mutableListOf()))
                pageDb.imageLeft = (httpBean.data as StdSecondDetailBean).imageLeft ?: ""
                pageDb.nameLeft = (httpBean.data as StdSecondDetailBean).nameLeft ?: ""
                pageDb.nameRight = (httpBean.data as StdSecondDetailBean).nameRight ?: ""
                pageDb.imageRight = (httpBean.data as StdSecondDetailBean).imageRight ?: ""
                pageDb.productImage = (httpBean.data as StdSecondDetailBean).productImage ?: ""
                pageDb.oneImageWorkingRight = (httpBean.data as StdSecondDetailBean).oneImageWorkingRight ?: ""
                pageDb.twoImageWorkingRight = (httpBean.data as StdSecondDetailBean).twoImageWorkingRight ?: ""

                // Unlike the wrapped lists, workModeBtnCfg and timeConfig are serialised as they
                // are, so a null value is stored as the string "null".
                pageDb.workModelBtnCfg = Gson().toJson((httpBean.data as StdSecondDetailBean).workModeBtnCfg)
                pageDb.customerConfig = Gson().toJson(StdCustomerConfigList((httpBean.data as StdSecondDetailBean).customerConfig
                        ?: mutableListOf()))
                pageDb.timeConfig = Gson().toJson((httpBean.data as StdSecondDetailBean).timeConfig)
                pageDb.oneCustomer = Gson().toJson(StdCustomerList((httpBean.data as StdSecondDetailBean).oneCustomer
                        ?: mutableListOf()))
                pageDb.twoCustomer = Gson().toJson(StdCustomerList((httpBean.data as StdSecondDetailBean).twoCustomer
                        ?: mutableListOf()))

                // The model is shared with the presenter, so the row goes into the same store that
                // saveProperties uses.
                val model = stdPropertyPresenter.model
                // 每个实体plan 不一定有的
                model.secondPageQuery?.let {
                    // The row is written only when both secondPageQuery and secondPageDao are set;
                    // otherwise the detail is still shown and the properties are still requested.
                    model.secondPageDao?.let { dao ->
                        dao.createOrUpdate(pageDb)
                    }
                }

                // The view gets the detail after the row is written.
                lst.showSecondDetail(httpBean.data as StdSecondDetailBean)

                // The three lists are scanned the same way, and only entries with type 1 stand for
                // a property. A propertyId that appears in several entries is requested once per
                // entry. For example, customerConfig types [1, 2, 1] plus oneCustomer types [1]
                // give three saveProperties calls.
                val searchModelList = (httpBean.data as StdSecondDetailBean).customerConfig
                if (searchModelList != null && searchModelList.isNotEmpty()) {
                    for (i in searchModelList.indices) {
                        if (searchModelList[i].type == 1) {
                            // 属性类型
                            stdPropertyPresenter.saveProperties(searchModelList[i].propertyId)
                        }
                    }
                }
                val oneMealList = (httpBean.data as StdSecondDetailBean).oneCustomer
                if (oneMealList != null && oneMealList.isNotEmpty()) {
                    for (i in oneMealList.indices) {
                        if (oneMealList[i].type == 1) {
                            // 属性类型
                            stdPropertyPresenter.saveProperties(oneMealList[i].propertyId)
                        }
                    }
                }
                val twoMealList = (httpBean.data as StdSecondDetailBean).twoCustomer
                if (twoMealList != null && twoMealList.isNotEmpty()) {
                    for (i in twoMealList.indices) {
                        if (twoMealList[i].type == 1) {
                            // 属性类型
                            stdPropertyPresenter.saveProperties(twoMealList[i].propertyId)
                        }
                    }
                }

            } else {
                // A missing code is reported as 0 here, whereas the throwable consumers use -1.
                lst.showError(httpBean.msg ?: "", httpBean.code ?: 0)
            }
        }

    }
}
