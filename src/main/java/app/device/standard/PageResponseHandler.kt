/*
 * Rx success callback for CookDetailPresenter: with a view attached, it hides loading, then shows
 * one page's text or the response's message and code.
 */
package app.device.standard

import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import com.google.gson.JsonObject
import io.reactivex.functions.Consumer

class PageResponseHandler<T>(
    private val presenter: CookDetailPresenter, private val pageType: Int
) : Consumer<StdResponseBean<T>> {

    override fun accept(responseBean: StdResponseBean<T>) {
        val view = presenter.view
        if (view != null) {
            view.hideLoading()
            if (responseBean.success) {
                // The data must be a JsonObject keyed by page type as text; for example, pageType
                // 2 reads key "2", and a missing key makes asString throw.
                val dataJson = (responseBean.data as JsonObject).get(pageType.toString())
                val pageText = dataJson.asString
                view.showStdText(pageText)
            }else{
                view.showError(responseBean.msg.orEmpty(), responseBean.code ?: 0)
            }
        }
    }
}
