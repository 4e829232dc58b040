package app.device.util

import io.reactivex.disposables.Disposable

object TimerHolder {

    /**
     * Holds the most recent timer subscription so it can be disposed from elsewhere.
     */
    public var disposable : Disposable?= null

    interface TickListener {
        fun onTick(second: Long)
    }
}
