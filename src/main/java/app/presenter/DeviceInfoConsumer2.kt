/*
 * Success consumer for a device info request: it ends loading, shows the info, then saves it as
 * Gson JSON under deviceId. toInt throws if deviceId is not numeric, after the view is updated.
 */
package app.presenter

import app.view.DeviceDetailView
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class DeviceInfoConsumer2(private val view: DeviceDetailView,
                          private val deviceSource: SingleDeviceDetailPresenter,
                          private val deviceId: String) : Consumer<DeviceInfoBean> {
    override fun accept(t: DeviceInfoBean) {
        view.hideLoading()
        view.showDeviceInfo(t)
        deviceSource.mModel.saveMenuInfo(deviceId.toInt(), Gson().toJson(t))
    }
}
