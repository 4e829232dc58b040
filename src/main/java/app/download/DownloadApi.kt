/*
 * Retrofit endpoint that fetches any absolute URL as a streamed ResponseBody in an Observable.
 */
package app.download

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** 提供下载功能的Api */
interface DownloadApi {
    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>
}
