/*
 * Success handler that hides loading on the DeviceBigView, then marks the device active or not
 * from the CodeBean's success flag.
 */
package app.presenter

import app.view.DeviceBigView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

@Suppress("UNCHECKED_CAST")
class CodeResultConsumer<T>(private val view: DeviceBigView):Consumer<T>{
    override fun accept(t: T) {
        val bean:CodeBean = t as CodeBean
        view.hideLoading()
        view.setDeviceActive(bean.success)
    }
}
