/*
 * Handles an error for the more-buttons request. With a view attached it replaces the product's
 * stored button list with an empty one and saves the template, then shows the ApiException code,
 * or -1 for any other Throwable.
 */
package app.device.standard

import app.module.choose.ApiException
import app.view.standard.StdCookView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMoreBtnList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class TemplateClearConsumer<T>(
    private val presenter: DeviceDetailPresenter,
    private val productId: Int
) : Consumer<T> {
    override fun accept(err: T) {
        err as Throwable
        (presenter.view as StdCookView?)?.let {
            val templateDBList = presenter.mModel.queryTemplateTypes(productId)
            var template: StdTemplateTypeDB? = templateDBList?.get(0)
            if (null == template) {
                template = StdTemplateTypeDB()
                template!!.productId = productId
                // The empty list is still wrapped, so btnList holds a JSON object with an empty
                // list instead of being set to null.
                val btnList = Gson().toJson(StdMoreBtnList(arrayListOf()))
                template!!.btnList = btnList
            } else {
                val btnList = Gson().toJson(StdMoreBtnList(arrayListOf()))
                template!!.btnList = btnList
            }
            presenter.mModel.saveTemplateType(template!!)
            if (err is ApiException) {
                it.showError("", err.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
