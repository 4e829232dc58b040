/*
 * Speed callbacks for a value, a mode with its flag, and on state.
 */
package app.view

import app.mvp.MvpView

/**
 * Des:                                  转速View
 */
interface SpeedView: MvpView{
    fun setSpeed(value:Int)
    fun setSpeedMode(mode_flag: Boolean, mode: Int)
    fun setSpeedOn(flag:Boolean)
}
