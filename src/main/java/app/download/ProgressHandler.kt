/*
 * Main-looper Handler that receives progress messages posted by DownloadHolder. Only messages with
 * its WHAT code are handled; the value is read under KEY and passed to the listener, and other
 * codes are ignored.
 */
package app.download

import android.os.Handler
import android.os.Looper
import android.os.Message

/** 主线程的Handler */
class ProgressHandler(looper: Looper, private val holder: DownloadHolder, private val listener: DownloadListener) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            holder.WHAT -> {
                val data = msg.data
                data?.let {
                    val progress = data.getInt(holder.KEY)
                    listener.onProgress(progress)
                }
            }
        }
    }
}
