/*
 * Casts each item to SingleStateBean, then hides loading on the presenter's current view and marks
 * it connected; with no view attached, nothing is shown.
 */
package app.device.standard

import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import io.reactivex.functions.Consumer

class ConnectedConsumer(private val presenter: DeviceCookPresenter2) : Consumer<Any> {
    override fun accept(it: Any) {
        it as SingleStateBean
        presenter.view?.hideLoading()
        presenter.view?.setStdConnected(true)
    }
}
