/*
 * Passes a temperature min and max to a screen as a pair.
 */
package app.view

import app.mvp.MvpView

/**
 * Des:                                  温度控制View接口
 */
interface TemperatureView: MvpView{
    fun setTemperatureRange(min:Int,max:Int)
}
