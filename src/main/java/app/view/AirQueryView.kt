/*
 * Callbacks that carry air-quality query results to a screen; three of the four carry a device id,
 * so one view can tell which device an update concerns.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.AirQueryInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB

interface AirQueryView : MvpView{
    fun showAirQuery(deviceId: String, info: AirQueryInfoBean)
    fun showQueryDevice(result: DeviceInfoBean)
    fun setQueryFlag(deviceId: String, flag: Boolean)
    fun showQueryProperty(deviceId: String, result: StdPropertyDB)
}
