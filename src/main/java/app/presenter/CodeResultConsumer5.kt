/*
 * Reacts to a finished request by hiding the view's loading indicator and passing the CodeBean's
 * success flag to setPressureFlag.
 */
package app.presenter

import app.view.PressureView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer5<T> internal constructor(private val view: PressureView) : Consumer<T> {
    override fun accept(t: T) {
        // The unchecked cast throws ClassCastException if the emitted item is not a CodeBean.
        val codeBean = t as CodeBean
        view.hideLoading()
        view.setPressureFlag(codeBean.success)
    }
}
