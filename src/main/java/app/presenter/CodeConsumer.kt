/*
 * Takes a CodeBean and, only while the given AdHost has a view, hides loading and reports the
 * bean's success flag through setDeviceReady.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeConsumer(private val presenter: AdHost) : Consumer<Any> {
    override fun accept(t: Any) {
        t as CodeBean
        presenter.view?.let {
            it.hideLoading()
            it.setDeviceReady(t.success)
        }
    }
}
