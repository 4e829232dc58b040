/*
 * Downloads a URL to a file and reports start, progress, completion and failure to one
 * DownloadListener. The init block builds an OkHttp client with two interceptors:
 * ResponseInterceptor wraps each body so reading it reports progress, and TokenInterceptor adds a
 * token header. Retrofit with an RxJava2 adapter sits on top. download disposes any earlier
 * unfinished subscription, fetches on io, writes the file in FileSaver on computation, and
 * delivers the File on the main thread through DownloadObserver.
 */
package app.download

import android.annotation.SuppressLint
import app.device.util.Preference
import app.module.choose.ValidatingTrustManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlin.properties.Delegates
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class Downloader(private val listener: DownloadListener) {

    private var disposable: Disposable? = null
    private var retrofit: Retrofit by Delegates.notNull()
    /**
     * In seconds, used for both the connect and read timeouts.
     */
    private val timeout: Long = 15
    private val token: String by Preference("token", "")

    init {
        // Retrofit requires a base URL; downloadFile takes its address through @Url.
        val hostUrl = "http://www.baseurl.com"

        val client = OkHttpClient.Builder()
            .addInterceptor(ResponseInterceptor(listener))
            .addInterceptor(TokenInterceptor())
            .retryOnConnectionFailure(true)
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .sslSocketFactory(
                (try {
                    val sc = SSLContext.getInstance("TLS")
                    // The TLS context uses a ValidatingTrustManager, and a second instance of that
                    // class is passed to OkHttp with the socket factory.
                    sc.init(null, arrayOf<TrustManager>(ValidatingTrustManager()), SecureRandom())
                    sc.socketFactory
                } catch (e: Exception) {
                    null
                })!!, ValidatingTrustManager()
            )
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl(hostUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    @SuppressLint("CheckResult")
    fun download(url: String, destDir: String, fileName: String) {
        // Each Downloader runs one download at a time, so an unfinished earlier one is disposed
        // before the new one starts.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // Called on the caller's thread before the request is made.
        listener.onStartDownload()

        val api = retrofit.create(DownloadApi::class.java)
        // The last observeOn before map decides where FileSaver runs, so the body is read on
        // computation. Progress from those reads therefore reaches the UI through DownloadHolder's
        // handler.
        api.downloadFile(url)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(FileSaver(destDir, fileName))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DownloadObserver<File>(listener) {

                override fun onSubscribe(d: Disposable) {
                    // Kept so that the next download call can cancel this one.
                    disposable = d
                }
            })
    }

    class FileSaver(private val destDir: String, private val fileName: String) : Function<ResponseBody, File> {

        override fun apply(response: ResponseBody): File {
            // Any existing file at destDir/fileName is deleted and rewritten.
            val futureFile = File(destDir, fileName)
            var out: FileOutputStream? = null
            val ins = response.byteStream()
            try {
                val dir = File(destDir)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                if (futureFile.exists()) {
                    futureFile.delete()
                }
                out = FileOutputStream(futureFile)
                // The body is copied in 2048-byte chunks. Each read goes through ProgressSource,
                // so progress updates per chunk.
                val buf = ByteArray(2048)
                var len = 0
                while ((ins!!.read(buf).also { len = it }) != -1) {
                    out!!.write(buf, 0, len)
                }
                out!!.flush()
            } finally {
                // Both streams are closed even when copying fails. Close errors are only printed,
                // so a copy exception still reaches onError.
                ins?.let {
                    try {
                        it.close();
                    } catch (e: IOException) {
                        e.printStackTrace();
                    }
                }
                out?.let {
                    try {
                        it.close();
                    } catch (e: IOException) {
                        e.printStackTrace();
                    }
                }
            }
            return futureFile
        }
    }
}
