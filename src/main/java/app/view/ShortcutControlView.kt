/*
 * Callbacks for a shortcut control screen, each keyed by a device id: cook state and data, a
 * control value and flag, a min and max range, shortcut data, a start result and knead data. It
 * extends only MvpView, so onToggle and saveValue are not required.
 */
package app.view

import app.mvp.MvpView
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean

/**
 * Des:                                  快捷控制View接口
 */
interface ShortcutControlView : MvpView {
    fun showShortcutState(deviceId: String, cook: CookBean)
    fun setShortcutControlValue(deviceId: String, value: Int)
    fun setShortcutControlFlag(deviceId: String, flag: Boolean)
    fun setShortcutRange2(deviceId: String, min: Int, max: Int)
    fun showShortcutCook(deviceId: String, result: CookBean)
    fun showShortcutControl(deviceId: String, result: ShortcutDataBean)
    fun onShortcutDevice(deviceId: String, result: DeviceStartResultBean)
    fun showShortcutKnead(deviceId: String, knead: KneadBean)
}
