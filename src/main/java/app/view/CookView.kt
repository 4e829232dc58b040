/*
 * Cooking screen callbacks for per-device flag, level and knead state, plus an error message.
 */
package app.view

import com.pelralia.thesuns.mqtt.model.KneadBean

interface CookView : BaseDeviceView{
    fun setCookFlag(deviceId: String, flag: Boolean)
    fun showKneadState(deviceId: String, state: KneadBean, isControl: Boolean)
    fun setCookLevel(deviceId: String, level: Int)
    fun onCookError(msg: String)
}
