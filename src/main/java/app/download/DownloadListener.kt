/*
 * Callbacks for a download's start, percent progress, saved file and failure.
 */
package app.download

import java.io.File

/** 下载进度的回调接口 */
interface DownloadListener {
    fun onStartDownload()

    fun onProgress(progress: Int)

    fun onFinishDownload(destinationFile: File)

    fun onFail(e: Throwable)
}
