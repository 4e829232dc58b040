/*
 * Shows a queried DeviceInfoBean on the view, then caches it as JSON under its channel.
 */
package app.presenter

import app.view.AirQueryView
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class DeviceInfoConsumer<T>(private val view: AirQueryView, private val sender: SingleDevicePresenter, private val channelId : String): Consumer<T>{
    override fun accept(data: T) {
        val deviceInfoBean = data as DeviceInfoBean
        view.hideLoading()
        view.showQueryDevice(deviceInfoBean)
        // toInt throws NumberFormatException for a non-numeric channelId, after the view has
        // already been updated.
        sender.model.saveMenuInfo(channelId.toInt(), Gson().toJson(deviceInfoBean))
    }
}
