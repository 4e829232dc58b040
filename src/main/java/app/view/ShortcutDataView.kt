/*
 * Shortcut callbacks for state, level, a message and shortcut data; only showShortcutData carries
 * isControl.
 */
package app.view

import com.pelralia.thesuns.mqtt.model.ShortcutDataBean

interface ShortcutDataView : BaseDeviceView{
    fun setShortcutState(deviceId: String, flag: Boolean)
    fun setShortcutLevel(deviceId: String, level: Int)
    fun onShortcutMessage(msg: String)
    fun showShortcutData(deviceId: String, result: ShortcutDataBean, isControl: Boolean)
}
