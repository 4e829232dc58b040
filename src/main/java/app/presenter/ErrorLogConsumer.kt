/*
 * Singleton error consumer that casts the value to Throwable and writes a fixed line to the error
 * log.
 */
package app.presenter

import android.util.Log
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Any?> {
    override fun accept(t: Any?) {
        t as Throwable
        Log.e("msg", ".............")
    }
}
