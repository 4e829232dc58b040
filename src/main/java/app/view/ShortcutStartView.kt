/*
 * Shortcut start callbacks: an error message, the start result with isControl, and a flag and a
 * min and max range per device id.
 */
package app.view

import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean

/**
 * Des:                                  快捷启动View接口
 */
interface ShortcutStartView : BaseDeviceView{
    fun onShortcutError(msg: String)
    fun onShortcutStarted(deviceId: String, result: DeviceStartResultBean, isControl: Boolean)
    fun setShortcutFlag(deviceId: String, flag: Boolean)
    fun setShortcutRange(deviceId: String, min: Int, max: Int)
}
