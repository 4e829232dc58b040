/*
 * Handles fetched product info: hides loading, shows the bean, then saves it as JSON under the id
 * parsed to an Int, so a later load can reuse it.
 */
package app.cook.presenter

import app.view.cook.DeviceInfoView
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import io.reactivex.functions.Consumer
import com.google.gson.Gson

class DeviceInfoConsumer<T>(
    private val view: DeviceInfoView,
    private val model: DeviceDetailPresenter,
    private val deviceId: String
) : Consumer<T> {
    override fun accept(t: T) {
        val bean = t as DeviceInfoBean
        view.hideLoading()
        view.showDeviceInfo(bean)
        model.mModel.saveMenuInfo(deviceId.toInt(), Gson().toJson(bean))
    }
}
