/*
 * Handles a pot property response for a product. It hides loading first. On success it stores the
 * property's bounds string in the product's template record and shows the keys of the parsed
 * bounds items as a string list; on failure it shows the message and code.
 */
package app.device.standard

import app.view.standard.StdCookView
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPotProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdTemplateTypeDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class PotPropertyConsumer<T>(
    private val presenter: DeviceDetailPresenter,
    private val productId: Int
) : Consumer<T> {
    override fun accept(rsp: T) {
        rsp as StdResponseBean<*>
        (presenter.view as StdCookView?)?.let {
            it.hideLoading()
            if (rsp.success) {
                val templateDBList = presenter.mModel.queryTemplateTypes(productId)
                var template: StdTemplateTypeDB? = templateDBList?.get(0)
                if (null == template) {
                    template = StdTemplateTypeDB()
                    template!!.productId = productId
                    // A null bounds is stored as an empty string.
                    template!!.potProperty = (rsp.data as StdProperty).bounds ?: ""
                } else {
                    template!!.potProperty = (rsp.data as StdProperty).bounds ?: ""

                }
                presenter.mModel.saveTemplateType(template!!)

                // Parses the raw bounds JSON into StdPotProperty; the list shown is the key set of
                // its items map, in that map's iteration order.
                val bounds = Gson().fromJson<StdPotProperty>((rsp.data as StdProperty).bounds, StdPotProperty::class.java)
                val keys = bounds.items.keys
                it.showStringList(keys.toList())
            } else {
                it.showError(rsp.msg ?: "", rsp.code ?: 0)
            }
        }
    }
}
