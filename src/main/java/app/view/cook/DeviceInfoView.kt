/*
 * Callbacks for a device-info screen. It combines beans from the mvp model package (device info,
 * menu detail, next menu) with an MQTT-model DeviceStateInfoBean tagged by its gid.
 */
package app.view.cook

import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.DeviceStateInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceNextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB

interface DeviceInfoView : MvpView {
    fun showDeviceInfo(dataBean: DeviceInfoBean)
    /**
     * Items are keyed by fid: this delivers the StdPropertyDB for an fid, and setItemEnabled and
     * setItemValue change the item with that same fid.
     */
    fun showProperty(fid: String, property: StdPropertyDB)
    fun showSingleMenuDetail(menuName: String, menuDetailBean: SingleMenuDetailBean)
    fun showDeviceState(gid: String, deviceStateInfoBean: DeviceStateInfoBean)
    fun showDeviceNextMenu(dataBean: DeviceNextMenuInfoBean)
    fun setItemEnabled(fid: String, flag: Boolean)
    fun setItemValue(fid: String, attrValue: Int)
}
