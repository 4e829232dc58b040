/*
 * Mode callbacks, each pairing a flag with an option or a level.
 */
package app.view

import app.mvp.MvpView

/**
 * Des:                                  模式控制view接口
 */
interface ModeView: MvpView{
    fun setModeState(flag:Boolean,option: Int)
    fun setModeLevel(flag:Boolean,level:Int)
}
