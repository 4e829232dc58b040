/*
 * Holds the single shared timer subscription so that any caller can stop it through cancel.
 */
package app.device.util

import io.reactivex.disposables.Disposable

object TimerHolder {

    public var disposable : Disposable?= null

    /** Stops the running timer, if any. */
    fun cancel() {
        disposable?.dispose()
        disposable = null
    }

    interface TickListener {
        fun onTick(second: Long)
    }
}
