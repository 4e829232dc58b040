/*
 * Passes each item of a timer stream to the listener as a Long and records its subscription in
 * TimerHolder, so that cancel stops it.
 */
package app.device.util

import android.util.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TimerObserver (private val listener: TimerHolder.TickListener) : Observer<Any> {

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
        TimerHolder.disposable = d
    }

    override fun onNext(t: Any) {
        // Items must be numbers, since anything else throws ClassCastException here.
        val time = (t as Number).toLong()
        listener.onTick(time)
    }

    override fun onError(e: Throwable) {
        e.toString()?.let { Log.e("Time", it) }

        if ( TimerHolder.disposable != null){
            TimerHolder.disposable?.dispose()
            TimerHolder.disposable = null
        }


    }

}
