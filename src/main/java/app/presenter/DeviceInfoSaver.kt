/*
 * Shows received device info on the fan view, then caches it through the presenter's model as JSON
 * under the device id parsed as an integer.
 */
package app.presenter

import app.view.AirFanView
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.google.gson.GsonBuilder
import io.reactivex.functions.Consumer
import java.sql.SQLException

class DeviceInfoSaver(
    private val view: AirFanView,
    private val presenter: AirFanDevicePresenter,
    private val deviceId: String
) : Consumer<DeviceInfoBean> {
    @Throws(SQLException::class)
    override fun accept(deviceInfoBean: DeviceInfoBean) {
        view.hideLoading()
        // The view is updated before saving, so if deviceId.toInt() throws NumberFormatException,
        // the info has already been shown.
        view.showFanDeviceInfo(deviceInfoBean)
        // cache the received device info as JSON under the numeric device id
        presenter.getModel()
            .saveMenuInfo(deviceId.toInt(), GsonBuilder().disableHtmlEscaping().create().toJson(deviceInfoBean))
    }

}
