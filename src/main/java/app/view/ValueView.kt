/*
 * Sets a value or a flag for the device given by its id.
 */
package app.view

import app.mvp.MvpView

/**
 * @Des:                             数值View
 */
interface ValueView : MvpView{
    fun setValueFlag(deviceId: String, flag: Boolean)
    fun setValue(deviceId: String, value: Int)
}
