/*
 * Handles a successful device-detail response by hiding the loading indicator and passing the
 * bean's data to the view.
 */
package app.cook.presenter

import app.view.cook.DeviceDetailView
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import io.reactivex.functions.Consumer

class DeviceDetailConsumer<T>(private val view: DeviceDetailView): Consumer<Any?> {

    override fun accept(t: Any?) {
        val bean = t as DeviceDetailInfoBean
        view.hideLoading()
        view.showDeviceDetail(bean.data)
    }
}
