/*
 * Per-device switch, level and value updates; only updateValue carries isControl alongside its
 * value.
 */
package app.view

/**
 * Des:                                  设备控制View接口
 */
interface DeviceControlView : BaseDeviceView{
    fun updateSwitch(deviceId: String, flag: Boolean)
    fun updateLevel(deviceId: String, level: Int)
    fun updateValue(deviceId: String, value: Int,isControl:Boolean)
}
