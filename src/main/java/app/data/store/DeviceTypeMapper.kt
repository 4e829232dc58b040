/*
 * An RxJava Function that parses a JSON string with Gson into a DeviceListBean and returns only
 * its deviceType.
 */
package app.data.store

import com.pelralia.thesuns.mvp.model.bean.DeviceListBean
import com.google.gson.Gson
import io.reactivex.functions.Function

object DeviceTypeMapper : Function<Any,Any>  {
    @Throws(Exception::class)
    override fun apply(t: Any): Any {
        // The input must be a String, otherwise the cast throws; a new Gson instance is created on
        // each call.
        return Gson().fromJson(t as String, DeviceListBean::class.java).deviceType
    }

}
