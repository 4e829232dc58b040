/*
 * Casts the result to CodeBean, hides the host view's loading state and passes the success flag to
 * setDeviceReady. Nothing happens if the host has no view.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

internal class CodeResultConsumer2(val presenter: AdHost): Consumer<Any?> {
    override fun accept(t: Any?) {
        t as CodeBean
        presenter.view?.also {
            it.hideLoading()
            it.setDeviceReady(t.success)
        }
    }

}
