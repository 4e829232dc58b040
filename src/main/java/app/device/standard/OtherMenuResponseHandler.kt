/*
 * Rx success callback for DeviceCookPresenter's menu lookup: with a view attached, it hides
 * loading, then shows the menu detail or the response's message and code, which default to empty
 * and 0.
 */
package app.device.standard

import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.thesuns.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.functions.Consumer

class OtherMenuResponseHandler<T>(private val presenter: DeviceCookPresenter) : Consumer<StdResponseBean<T>> {

    override fun accept(responseBean: StdResponseBean<T>) {
        val view = presenter.view
        if (view != null) {
            view.hideLoading()
            if (responseBean.success) {
                // The data must be a StdOtherMenu, or the cast throws.
                val data = responseBean.data as StdOtherMenu
                view.showOtherMenuDetail(data)
            } else {
                view.showError(responseBean.msg.orEmpty(), responseBean.code ?: 0)
            }
        }
    }
}
