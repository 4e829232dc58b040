/*
 * Forwards a download Observable's result to a DownloadListener.
 */
package app.download

import io.reactivex.Observer
import java.io.File

/** 下载的Observer */
abstract class DownloadObserver<T>(private val listener: DownloadListener) : Observer<T> {

    override fun onComplete() {
    }

    override fun onNext(t: T) {
        // The emitted item must be a File; it becomes onFinishDownload, and errors become onFail.
        val file = t as File
        listener.onFinishDownload(file)
    }

    override fun onError(e: Throwable) {
        listener.onFail(e)
    }
}
