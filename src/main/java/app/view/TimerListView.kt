/*
 * Shows a timer given as a string, or reports it cleared.
 */
package app.view

import app.mvp.MvpView

/**
 * Des:                                  定时列表view
 */
interface TimerListView: MvpView{
    fun showTimer(timer:String)
    fun onTimerCleared()
}
