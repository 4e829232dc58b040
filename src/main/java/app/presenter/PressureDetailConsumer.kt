/*
 * Success handler that casts the result to PressureDetailBean, hides the PressureView's loading,
 * then hands the bean to showPressureDetail.
 */
package app.presenter

import app.view.PressureView
import com.pelralia.thesuns.mvp.model.bean.PressureDetailBean
import io.reactivex.functions.Consumer

class PressureDetailConsumer(private val view: PressureView): Consumer<Any> {
    override fun accept(t: Any?) {
        val data = t as PressureDetailBean
        view.hideLoading()
        view.showPressureDetail(data)
    }
}
