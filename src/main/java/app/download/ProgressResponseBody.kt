/*
 * Wraps a ResponseBody so that reading it reports download progress. contentType and contentLength
 * pass through from the wrapped body. source() wraps the original source once in a ProgressSource
 * and buffers it. That ProgressSource reads listener, responseBody and downloadHolder from this
 * object to compute and deliver percentages.
 */
package app.download

import android.os.Looper
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.Source
import okio.buffer

/**
 * 实现了可监听的ResponseBody
 * responseBody: ResponseBody是okhttp的类，Response中的body字段以及retrofit获得的数据都是这个类
 * listener：DownloadListener监听下载进度
 * downloadHolder：处理在子线程回调的问题，在子线程直接更新进度条会报异常
 * bufferedSource：高效的缓冲Source，主要是在read操作的时候被调用
 */
class ProgressResponseBody(val responseBody: ResponseBody, mDownloadListener: DownloadListener) : ResponseBody() {

    var listener: DownloadListener? = null
    var bufferedSource: BufferedSource? = null
    var downloadHolder: DownloadHolder

    init {
        listener = mDownloadListener
        downloadHolder = DownloadHolder()
        downloadHolder.mDownloadListener = mDownloadListener
        if (downloadHolder.handler == null) {
            synchronized(DownloadHolder::class.java) {
                if (downloadHolder.handler == null)
                    // The handler is bound to the main looper, so progress posted from worker
                    // threads is handled there.
                    downloadHolder.handler = ProgressHandler(Looper.getMainLooper(), downloadHolder, mDownloadListener)
            }
        }
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        // Cached, so repeated source() calls return the same stream and the byte count keeps
        // accumulating.
        if (bufferedSource == null) {
            val source = responseBody.source()
            source.apply {
                bufferedSource = progressSource(this).buffer()
            }
        }
        return bufferedSource!!
    }

    private fun progressSource(source: Source): ProgressSource {
        // The same source serves as both the stored source and the forwarding delegate that reads
        // go through.
        return ProgressSource(this, source, source)
    }
}
