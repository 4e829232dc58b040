/*
 * Success handler that expects a CodeBean, hides the StartView's loading and passes the bean's
 * success flag to setStartOn.
 */
package app.presenter

import app.view.StartView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class BindCodeConsumer(private val view: StartView) : Consumer<Any> {
    override fun accept(t: Any?) {
        val result = t as CodeBean
        view.hideLoading()
        view.setStartOn(result.success)
    }

}
