package app.module.choose

import java.lang.reflect.Type
import kotlin.properties.Delegates
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit converter factory backed by a Gson instance that must be supplied before any converter
 * is requested.
 */
class GsonConverterFactory2 : Converter.Factory {

    private var gson: Gson by Delegates.notNull()

    /**
     * Leaves gson unset; any converter request then throws IllegalStateException from the notNull
     * delegate.
     */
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

        val adapter = gson.getAdapter(TypeToken.get(type))
        // The response converter is cast to the request-body type, so request conversion reuses
        // the response-side class.
        return GsonResponseConverter(gson, adapter) as Converter<*, RequestBody>
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {

        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseConverter(gson, adapter)
    }

    companion object

}
