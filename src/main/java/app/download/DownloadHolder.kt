/*
 * Sends download progress to the listener on the main thread.
 */
package app.download

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import kotlin.properties.Delegates

/** 辅助DownloadListener灵活切换线程 */
class DownloadHolder {

    var handler: Handler? = null
    var mDownloadListener: DownloadListener by Delegates.notNull()

    val WHAT = 0x01
    val KEY = "progress"

    /** 主线程直接回调进度，子线程通过handler发送到主线程 */
    fun sendProgress(progress: Int) {
        // Main-thread callers get a direct call. Other threads put the value in a Bundle under KEY
        // with code WHAT, for ProgressHandler to unpack.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mDownloadListener.onProgress(progress)
        } else {
            // If handler is null, no message is sent.
            val message = handler?.obtainMessage()
            message?.what = WHAT
            val bundle = Bundle()
            bundle.putInt(KEY, progress)
            message?.data = bundle
            message?.let {
                handler?.sendMessage(it)
            }
        }
    }
}
