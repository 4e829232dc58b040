/*
 * Retrofit converter factory that writes request bodies as UTF-8 JSON with Gson and hands response
 * parsing to GsonResponseConverter. That converter rejects unsuccessful envelopes before decoding.
 * Both directions share the factory's single Gson instance.
 */
package app.module.choose

import java.lang.reflect.Type
import kotlin.properties.Delegates
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class GsonConverterFactory2 : Converter.Factory {

    /**
     * Delegates.notNull throws IllegalStateException on any read before assignment, so converters
     * work only after the Gson constructor has set this field.
     */
    private var gson: Gson by Delegates.notNull()

    constructor(){

    }

    constructor(gson: Gson) {
        this.gson = gson
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {

        // The request object is written as JSON of its declared type.
        return Converter<Any, RequestBody> { gson.toJson(it, type).toRequestBody(JSON_TYPE) }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {

        // The adapter is resolved once per declared type here and reused for every response that
        // converter decodes.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseConverter(gson, adapter)
    }

    companion object {
        private val JSON_TYPE = "application/json; charset=UTF-8".toMediaType()
    }

}
