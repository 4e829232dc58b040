/*
 * Casts each item to SingleStateBean, hides the view's loading and passes the bean's data to
 * setStdLoading; an item of another type throws ClassCastException.
 */
package app.device.standard

import app.view.standard.StdDeviceView
import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import io.reactivex.functions.Consumer

class ControlStateConsumer(private val view: StdDeviceView) : Consumer<Any> {
    override fun accept(it: Any) {
        it as SingleStateBean
        view.hideLoading()
        view.setStdLoading(it.data)
    }
}
