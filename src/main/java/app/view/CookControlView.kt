/*
 * Callbacks through which a presenter drives a cooking-control screen: parameters, timer, range,
 * knead and time-temperature data per device id, plus lid, stir, heat and switch states and the
 * start result. Several methods take isControl next to their value. As a BaseDeviceView, it also
 * requires onToggle and saveValue.
 */
package app.view

import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean

interface CookControlView : BaseDeviceView{
    fun setCookParam(deviceId: String, value: Int, isControl: Boolean)
    fun setLidOpen(flag: Boolean)
    fun showCookPreview(deviceId: String, result: CookBean, isControl: Boolean)
    fun setStirOn(flag: Boolean)
    fun showCookParams(deviceId: String, result: CookBean, isControl: Boolean)
    fun setCookRange(deviceId: String, min: Int, max: Int)
    fun setKneadParams(deviceId: String, knead: KneadBean)
    fun setTimeTemp(deviceId: String, timetemp: TimeTempBean)
    fun setCookTimer(deviceId: String, value: Int, isControl: Boolean)
    fun setHeatOn(flag: Boolean)
    fun onSwitchChanged(deviceId: String, flag: Boolean)
    fun onDeviceStarted(deviceId: String, result: DeviceStartResultBean)
}
