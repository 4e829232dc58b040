/*
 * Single callback that passes a power state as a boolean.
 */
package app.view

import app.mvp.MvpView

/**
 * Des:                                  电源View接口
 */
interface PowerStateView: MvpView{
    fun setPowerState(flag:Boolean)
}
