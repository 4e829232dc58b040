/*
 * Replaces each response body with a ProgressResponseBody so that reading it reports progress. The
 * body must be non-null.
 */
package app.download

import okhttp3.Interceptor
import okhttp3.Response

/** 拦截Response，替换成可监听下载进度的ResponseBody */
class ResponseInterceptor(private val listener: DownloadListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        return originalResponse.newBuilder()
            .body(ProgressResponseBody(originalResponse.body!!, listener))
            .build()
    }
}
