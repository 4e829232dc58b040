/*
 * Start screen callbacks: readiness, failure with a message, on state and flag, a start carrying
 * options text and cook data, and a stop with no arguments.
 */
package app.view

import com.pelralia.thesuns.mqtt.model.CookBean

/**
 * Des:                                  启动View接口
 */
interface StartView : BaseDeviceView{
    fun setStartReady(isControl: Boolean)
    fun onStartFailed(deviceId: String, message: String, isControl: Boolean)
    fun setStartOn(flag: Boolean)
    fun onStart2(deviceId: String, options: String, flag: Boolean, cook: CookBean)
    fun setStartFlag(flag: Boolean)
    fun onStop2()
}
