/*
 * Two progress callbacks, each pairing a flag with an integer value.
 */
package app.view

import app.mvp.MvpView

/**
 * Des:                                  进度条View接口
 */
interface ProgressView: MvpView{
    fun setProgress(flag:Boolean,value:Int)
    fun setProgressState(flag:Boolean,value:Int)
}
