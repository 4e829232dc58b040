/*
 * Switch callbacks: a plain on state, or a flag paired with a level.
 */
package app.view

import app.mvp.MvpView

/**
 * Des:                                  开关控制view
 */
interface SwitchView: MvpView{
    fun setSwitch(flag:Boolean)
    fun setSwitchLevel(flag:Boolean,level:Int)
}
