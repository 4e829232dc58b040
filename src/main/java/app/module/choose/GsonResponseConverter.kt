/*
 * Decodes a Retrofit response body twice: first as an ApiResult envelope whose failure raises
 * ApiException with its code, then into the target type through the adapter.
 */
package app.module.choose

import com.pelralia.thesuns.mvp.model.bean.ApiResult
import java.io.StringReader
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter
import org.greenrobot.eventbus.EventBus

class GsonResponseConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        return value.use {
            // The body can be read only once, so it is buffered as a string for both parses.
            val responseStr = it.string()
            checkResponse(responseStr)
            adapter.read(gson.newJsonReader(StringReader(responseStr)))
        }
    }

    private fun checkResponse(responseStr: String) {
        //可能返回非ApiResult的字符串，如<html>,此时用gson转换会报错
        val apiResult = gson.fromJson(responseStr, ApiResult::class.java)
        if (!apiResult.success) {
            when (apiResult.code) {
                // Code 102 is also posted on the default EventBus before the throw.
                102 -> {
                    EventBus.getDefault().post(ApiException("失败",apiResult.code))
                    throw ApiException("失败",apiResult.code)
                }
                else -> throw ApiException("失败",apiResult.code)
            }
        }
    }
}
