/*
 * Connection callbacks for device screens; online arrives as a String, not a Boolean.
 */
package app.view

/**
 * Des:                                  设备连接接口view
 */
interface ConnectionView:BaseDeviceView{
    fun onDisconnected()
    fun onDeviceConnected(online: String, success: Boolean)
}
