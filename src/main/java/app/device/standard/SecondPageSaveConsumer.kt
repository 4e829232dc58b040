/*
 * Handles a second-page detail response for one image id. On success it flattens the
 * StdSecondDetailBean into a StdSecondPageDB row, with list and config fields stored as JSON
 * strings, saves it through the presenter's model, then shows the detail. On failure it shows the
 * response message and code. Loading is hidden first in both cases, and nothing happens without an
 * attached view.
 */
package app.device.standard

import app.view.standard.StdSecondaryView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdCustomerConfigList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdCustomerList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPotInfoList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondPageDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class SecondPageSaveConsumer<T>(
    private val presenter: CookDetailPresenter,
    private val imageId: String
) : Consumer<T> {
    override fun accept(rsp: T) {
        rsp as StdResponseBean<*>
        (presenter.view as StdSecondaryView?)?.let {
            it.hideLoading()
            if (rsp.success) {
                val pageDB = StdSecondPageDB()
                // Reuses the id of the first row already stored for this imageId so that
                // createOrUpdate targets that row; with no stored row the id falls back to 0.
                pageDB.id = presenter.getModel5().querySecondPages(imageId)?.firstOrNull()?.id ?: 0
                pageDB.secondImageId = imageId
                pageDB.templateTypeId = (rsp.data as StdSecondDetailBean).templateTypeId
                pageDB.productId = (rsp.data as StdSecondDetailBean).productId
                pageDB.type = (rsp.data as StdSecondDetailBean).type ?: 0
                pageDB.nvgName = (rsp.data as StdSecondDetailBean).nvgName ?: ""
                pageDB.inner = (rsp.data as StdSecondDetailBean).inner
                // modelType defaults to 1 when absent, while the other numeric fields here default
                // to 0.
                pageDB.modelType = (rsp.data as StdSecondDetailBean).modelType ?: 1
                pageDB.actionBtnName = (rsp.data as StdSecondDetailBean).actionBtnName ?: ""
                pageDB.hint = (rsp.data as StdSecondDetailBean).hint ?: ""
                pageDB.hinting = (rsp.data as StdSecondDetailBean).hinting ?: ""
                pageDB.potNumber = (rsp.data as StdSecondDetailBean).potNumber ?: 0
                val gson = Gson()
                // Lists are wrapped before serialising and null lists become empty, so the stored
                // JSON is an object holding a list.
                val potInfos = gson.toJson(StdPotInfoList((rsp.data as StdSecondDetailBean).potInfos ?: mutableListOf()))
                pageDB.potInfos = potInfos
                pageDB.imageLeft = (rsp.data as StdSecondDetailBean).imageLeft ?: ""
                pageDB.nameLeft = (rsp.data as StdSecondDetailBean).nameLeft ?: ""
                pageDB.nameRight = (rsp.data as StdSecondDetailBean).nameRight ?: ""
                pageDB.imageRight = (rsp.data as StdSecondDetailBean).imageRight ?: ""
                pageDB.productImage = (rsp.data as StdSecondDetailBean).productImage ?: ""
                pageDB.oneImageWorkingRight = (rsp.data as StdSecondDetailBean).oneImageWorkingRight ?: ""
                pageDB.twoImageWorkingRight = (rsp.data as StdSecondDetailBean).twoImageWorkingRight ?: ""
                // workModeBtnCfg and timeConfig are serialised as they are, so a null value
                // becomes the JSON text null.
                val modeCfg = Gson().toJson((rsp.data as StdSecondDetailBean).workModeBtnCfg)
                pageDB.workModelBtnCfg = modeCfg
                val cusConfigs = Gson().toJson(StdCustomerConfigList((rsp.data as StdSecondDetailBean).customerConfig
                    ?: mutableListOf()))
                pageDB.customerConfig = cusConfigs

                val timeConfig = Gson().toJson((rsp.data as StdSecondDetailBean).timeConfig)
                pageDB.timeConfig = timeConfig

                // The one-customer and two-customer lists are stored separately, each wrapped in
                // StdCustomerList.
                val cusContents = Gson().toJson(StdCustomerList((rsp.data as StdSecondDetailBean).oneCustomer ?: mutableListOf()))
                pageDB.oneCustomer = cusContents

                val cusContentsTwo = Gson().toJson(StdCustomerList((rsp.data as StdSecondDetailBean).twoCustomer ?: mutableListOf()))
                pageDB.twoCustomer = cusContentsTwo

                // Saving happens only when secondPageQuery is non-null and comes before the view
                // update; the detail is shown even when the save is skipped.
                with(presenter.getModel5()) { if (null != secondPageQuery) secondPageDao?.createOrUpdate(pageDB) }

                it.showSecondDetail(rsp.data as StdSecondDetailBean)
            } else {
                it.showError(rsp.msg ?: "", rsp.code ?: 0)
            }
        }
    }
}
