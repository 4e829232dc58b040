/*
 * Success handler that hides the ConnectionView's loading and calls onDisconnected; a value that
 * is not a CodeBean fails the cast first.
 */
package app.presenter

import app.view.ConnectionView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeSuccessConsumer(private val view: ConnectionView) : Consumer<Any> {
    override fun accept(t: Any?) {
        t as CodeBean
        view.hideLoading()
        view.onDisconnected()
    }
}
