/*
 * Single callback that passes a toggle state as a boolean.
 */
package app.view

import app.mvp.MvpView

/**
 * Des:                                  切换view
 */
interface ToggleView: MvpView{
    fun setToggle(flag:Boolean)
}
