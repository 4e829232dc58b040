/*
 * Timer callbacks for state, mode and flag, each pairing a boolean with a value.
 */
package app.view

import app.mvp.MvpView

/**
 * Des:                                  定时器view接口
 */
interface TimerView:MvpView{
    fun setTimerState(flag:Boolean,value:Int)
    fun setTimerMode(flag: Boolean,value:Int)
    fun setTimerFlag(flag: Boolean,value:Int)
}
