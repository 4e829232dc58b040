/*
 * The broadest device-control view. Through it a presenter reports readiness, text, start results,
 * shortcuts, levels and level errors, power, time, knead and cook data, menu pictures, device
 * lists with optional keys, web info and standardized property levels. Being a BaseDeviceView, it
 * also takes onToggle and saveValue.
 */
package app.view

import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.pelralia.thesuns.mvp.model.bean.DeviceBean
import com.pelralia.thesuns.mvp.model.bean.MenuInfoPicBean
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import java.sql.SQLException

/**
 * @Des:                             设备控制的通用类名
 */
interface DeviceBigView : BaseDeviceView{
    fun setDeviceReady(flag: Boolean)
    @Throws(SQLException::class)
    fun setDeviceText(deviceId: String, text: String, isControl: Boolean)
    fun onDeviceStart(deviceId: String, result: DeviceStartResultBean)
    fun showShortcut(deviceId: String, result: ShortcutDataBean)
    fun setDeviceLevel(deviceId: String, level: Int)
    fun setDeviceLevelError(deviceId: String, level: Int)
    @Throws(SQLException::class)
    fun setDeviceOn( flag: Boolean)
    fun setDeviceTime(deviceId: String, time: TimeTempBean)
    fun showKnead(deviceId: String, result: KneadBean)
    fun showMenuPicture2(result: MenuInfoPicBean)
    fun setDeviceFlag(deviceId: String, flag: Boolean)
    /**
     * key is nullable, so implementers must handle a list that arrives without keys.
     */
    fun showDeviceLists(result: List<DeviceBean.ListBean>, key: List<DeviceBean.KeyBean>?)
    @Throws(SQLException::class)
    fun showDeviceError(deviceId: Int, errMsg: String)
    fun showCook(deviceId: String, result: CookBean)
    @Throws(SQLException::class)
    fun setDeviceActive(flag: Boolean)
    fun showCookState(deviceId: String, result: CookBean)
    fun showDeviceWeb(text: WebInfoBean)
    fun showDevice(device: DeviceBean.ListBean)
    fun showPropertyLevel(property: StdPropertyDB, info: Int)
}
