/*
 * Logs each RxJava error under the "rxJava" tag, using a fixed text when the throwable has no
 * message.
 */
package app.rx

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Des:                                  rxJava异常统一输出
 */
object RxErrorLogger: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("rxJava", t.message ?: "rxJavaError")
    }
}
