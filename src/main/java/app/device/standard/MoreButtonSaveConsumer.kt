/*
 * Handles the more-buttons response for a product. On success it writes the button list as JSON
 * into the product's template record, then caches each property the buttons point to; on failure
 * it shows the response code. The template comes from presenter.mModel, is updated in place or
 * created, and is saved before any property is cached.
 */
package app.device.standard

import app.view.standard.StdCookView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMoreBtnList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class MoreButtonSaveConsumer<T>(
    private val presenter: DeviceDetailPresenter,
    private val productId: Int
) : Consumer<T> {
    override fun accept(rsp: T) {
        rsp as StdResponseBean<*>
        (presenter.view as StdCookView?)?.let {
            if (rsp.success) {
                // Takes the first stored template for this product, and builds a new one only when
                // that entry is null.
                val templateDBList = presenter.mModel.queryTemplateTypes(productId)
                var template: StdTemplateTypeDB? = templateDBList?.get(0)
                if (null == template) {
                    template = StdTemplateTypeDB()
                    template!!.productId = productId
                    val btnList = Gson().toJson(StdMoreBtnList((rsp.data as StdMoreDetailBean).btnList))
                    template!!.btnList = btnList
                } else {
                    val btnList = Gson().toJson(StdMoreBtnList((rsp.data as StdMoreDetailBean).btnList))
                    template!!.btnList = btnList
                }
                presenter.mModel.saveTemplateType(template!!)

                if ((rsp.data as StdMoreDetailBean).btnList != null && (rsp.data as StdMoreDetailBean).btnList!!.isNotEmpty()) {
                    for (i in 0 until (rsp.data as StdMoreDetailBean).btnList!!.size) {
                        // Only buttons with btnType 4 and type 1 are cached, keyed by the global
                        // device's productId. For example, a button with btnType 4, type 1 and
                        // propertyId 12 calls cacheProperty(deviceProductId, 12), and a null
                        // propertyId passes 0.
                        if ((rsp.data as StdMoreDetailBean).btnList!![i].btnType != null && (rsp.data as StdMoreDetailBean).btnList!![i].btnType!! == 4) {
                            if ((rsp.data as StdMoreDetailBean).btnList!![i].type != null && (rsp.data as StdMoreDetailBean).btnList!![i].type!! == 1) {
                                presenter.cacheProperty(UserInfo.device!!.productId.toInt(), (rsp.data as StdMoreDetailBean).btnList!![i].propertyId ?: 0)
                            }
                        }
                    }
                }
            } else {
                it.showError("", rsp.code ?: 0)
            }
        }
    }

}
