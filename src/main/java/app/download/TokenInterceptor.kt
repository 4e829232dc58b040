/*
 * Adds a "token" header from UserInfo.token to each request, keeping its method and body, then
 * passes it down the chain.
 */
package app.download

import com.pelralia.thesuns.mvp.model.bean.UserInfo
import okhttp3.Interceptor
import okhttp3.Response

/** 注入token */
class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val builder = oldRequest.newBuilder()
        val token = UserInfo.token
        builder.addHeader("token",token)
        builder.method(oldRequest.method,oldRequest.body)
        return chain.proceed(builder.build())
    }
}
