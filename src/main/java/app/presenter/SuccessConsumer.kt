/*
 * Casts each result to CodeBean, hides the view's loading state and passes its success flag to
 * setDeviceActive.
 */
package app.presenter

import app.view.DeviceBigView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class SuccessConsumer<T>(private val view: DeviceBigView) : Consumer<Any> {
   override fun accept(it: Any) {
       val bean = it as CodeBean
       view.hideLoading()
       view.setDeviceActive(bean.success)
   }
}
