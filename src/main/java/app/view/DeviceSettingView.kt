/*
 * Device configuration callbacks; setDeviceParams passes a value, a level flag and a level for the
 * same device id.
 */
package app.view

/**
 * Des:                                  设备配置接口
 */
interface DeviceSettingView : BaseDeviceView{
    fun setDeviceParams(deviceId: String, value: Int, level_flag: Boolean, Level: Int)
    fun onDeviceMessage(msg: String)
    fun setDeviceMode(deviceId: String, flag: Boolean,mode:Int)
    fun setDeviceSetting(deviceId: String, flag: Int)
}
