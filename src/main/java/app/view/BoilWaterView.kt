/*
 * Callbacks for a boil-water screen: level, time, flag and combined parameters per device id.
 * Because it extends BaseDeviceView, implementers must also supply onToggle and saveValue.
 */
package app.view

import com.pelralia.thesuns.mvp.model.bean.BoilWaterTimeBean

/**
 * Des:                                  煮水View接口
 */
interface BoilWaterView : BaseDeviceView{
    fun setBoilLevel(deviceId: String, level: Int)
    fun setBoilTime(deviceId: String, time: BoilWaterTimeBean, isControl: Boolean)
    fun setBoilFlag(deviceId: String, flag: Boolean)
    fun setBoilParams(deviceId: String, value: Int, power: Boolean, boil_level: Int)
}
