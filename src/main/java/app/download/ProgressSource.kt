/*
 * Counts the bytes passing through a forwarded Source and reports the cumulative percent through
 * the owning body's DownloadHolder.
 */
package app.download

import okio.Buffer
import okio.ForwardingSource
import okio.Source

/** 真正处理进度的地方 */
class ProgressSource(private val progressBody: ProgressResponseBody, private val source: Source, delegate: Source) : ForwardingSource(delegate) {

    var totalRead: Long = 0

    override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead = super.read(sink, byteCount)
        // -1 marks end of stream; it is not counted and sends no progress.
        totalRead += if (bytesRead != -1L) bytesRead else 0
        val listener = progressBody.listener
        if (listener != null && bytesRead != -1L) {
            // Percent of contentLength; an unknown length of -1 or a length of 0 reports no progress.
            val contentLength = progressBody.responseBody.contentLength()
            if (contentLength > 0) {
                // Multiplying before dividing keeps the Long math from truncating to 0. For
                // example, 512 of 2048 bytes gives 25.
                val progress = (100 * totalRead / contentLength).toInt()
                progressBody.downloadHolder.sendProgress(progress)
            }
        }
        return bytesRead
    }
}
