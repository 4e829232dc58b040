/*
 * Handles a device-detail response. On success it caches the template in the model, shows the
 * detail on the view, starts two follow-up requests and caches properties. The template is either
 * a new StdTemplateTypeDB or the first stored one for typeId updated in place, with its list
 * fields serialised to JSON by Gson. The follow-up requests both use the response's productId.
 * Each subscription is handed to the presenter through addDisposable.
 */
package app.device.standard

import com.pelralia.thesuns.mvp.model.bean.standradization.StdDeviceDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdFuncAreaList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdWorkingStateList
import app.util.SchedulerUtils
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class DeviceDetailConsumer<T>(val detailPresenter: DeviceDetailPresenter,val typeId:Int) : Consumer<Any> {
    override fun accept(o1: Any) {
        // The input must be a StdResponseBean, or the cast throws. Nothing runs when the presenter
        // has no view.
        with(o1 as StdResponseBean<StdDeviceDetailBean>){
            detailPresenter.view?.let {
                it.hideLoading()
                // Data is dereferenced with !! throughout, so a success response must carry
                // non-null data.
                if (success) {
                    //保存模板数据
                    val dbs = detailPresenter.mModel.queryTemplateTypes(typeId)
                    val bean:StdTemplateTypeDB
                    // A null or empty query result means no template is stored for typeId yet, so
                    // a new record is built, taking productId from the response.
                    if (dbs.isNullOrEmpty()) {
                        bean = StdTemplateTypeDB().apply {
                            productId = data!!.productId
                            templateTypeId = data!!.templateTypeId
                            innerImageFilename = data!!.innerImageFilename
                            outerImageFilename = data!!.outerImageFilename
                            // Each list is wrapped in its list bean and stored as one JSON string
                            // field.
                            workingState = Gson().toJson(StdWorkingStateList(data!!.workingState))
                            funcAreaAList = Gson().toJson(StdFuncAreaList(data!!.funcAreaAList))
                            funcAreaBList = Gson().toJson(StdFuncAreaList(data!!.funcAreaBList))
                        }
                    } else {
                        // The model is queried a second time here. The first stored entry keeps
                        // its existing productId, and only the other fields are overwritten.
                        bean = detailPresenter.mModel.queryTemplateTypes(typeId)!![0].apply {
                            templateTypeId = data!!.templateTypeId
                            innerImageFilename = data!!.innerImageFilename
                            outerImageFilename = data!!.outerImageFilename
                            workingState = Gson().toJson(StdWorkingStateList(data!!.workingState))
                            funcAreaAList = Gson().toJson(StdFuncAreaList(data!!.funcAreaAList))
                            funcAreaBList = Gson().toJson(StdFuncAreaList(data!!.funcAreaBList))
                        }
                    }
                    // One save call covers both the newly built record and the updated one.
                    detailPresenter.mModel.saveTemplateType(bean)
                    //显示从网络获取的数据
                    it.showDeviceDetail(data!!)
                    // Results go to MoreButtonSaveConsumer and errors to TemplateClearConsumer.
                    val disposable = detailPresenter.mModel.myService.stdMoreDetail(data!!.productId)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(
                        MoreButtonSaveConsumer(detailPresenter,data!!.productId),
                        TemplateClearConsumer(detailPresenter,data!!.productId)
                    )
                    detailPresenter.addDisposable(disposable)
                    //缓存属性
                    detailPresenter.view?.showLoading()
                    val potDisposable = detailPresenter.mModel.myService.getPotProperty(data!!.productId)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(
                            PotPropertyConsumer(detailPresenter, data!!.productId),
                            PropertyQueryErrorHandler<Throwable>(detailPresenter)
                        )
                    detailPresenter.addDisposable(potDisposable)
                    // Only entries of type 1 are cached. For example, if area A has types 1, 2 and
                    // 1, two propertyIds are cached under typeId.
                    for (i in 0 until data!!.funcAreaAList.size) {
                        if(data!!.funcAreaAList[i].type == 1){
                            detailPresenter.cacheProperty(typeId,data!!.funcAreaAList[i].propertyId)
                        }
                    }
                    for (i in 0 until data!!.funcAreaBList.size) {
                        if(data!!.funcAreaBList[i].type == 1){
                            detailPresenter.cacheProperty(typeId,data!!.funcAreaBList[i].propertyId)
                        }
                    }

                }else{
                    // On failure, an empty message and the code are shown, with 0 used when the
                    // code is null.
                    it.showError("",code ?: 0)
                }
            }
        }
    }

}
