/*
 * Pressure screen callbacks for control state, a flag and detail data; it also inherits
 * BaseDeviceView members.
 */
package app.view

import com.pelralia.thesuns.mvp.model.bean.PressureDetailBean

/**
 * Des:                                  压力view
 */
interface PressureView: BaseDeviceView{
    fun setPressureState(isControl:Boolean)
    fun setPressureFlag(flag:Boolean)
    fun showPressureDetail(result: PressureDetailBean)
}
