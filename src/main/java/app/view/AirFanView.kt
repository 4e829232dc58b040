/*
 * Callbacks through which a presenter pushes air-fan data to a screen: live info per device,
 * detail and next-menu data, a flag, fire and link status, and standardized device info, property
 * lists and single property updates. It extends MvpView rather than BaseDeviceView, so
 * implementers need not supply onToggle or saveValue.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.AirFanInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.PropertyBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB

interface AirFanView : MvpView{
    fun showAirFanInfo(device: String, info: AirFanInfoBean)
    fun showFanDetail(result: DeviceDetailInfoBean.DataBean)
    fun showFanNextMenu(info: NextMenuInfoBean, position: Int)
    fun setFanFlag(deviceId: String, flag: Boolean)
    fun updateFanStatus(deviceId: String, isFire: Boolean, isLinked: Boolean)
    fun showFanDeviceInfo(result: DeviceInfoBean)
    fun showFanPropertyList(result: List<PropertyBean.DataBean>)
    fun updateFanProperty(deviceId: String, result: StdPropertyDB)
}
