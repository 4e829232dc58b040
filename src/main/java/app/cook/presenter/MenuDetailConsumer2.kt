/*
 * Handles the raw menu-detail response: reads the body as text, checks its success flag, then
 * shows the parsed detail with that text, or the error code.
 */
package app.cook.presenter

import app.view.cook.DeviceInfoView
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import io.reactivex.functions.Consumer
import com.google.gson.Gson
import okhttp3.ResponseBody

class MenuDetailConsumer2<T>(private val view: DeviceInfoView) : Consumer<T> {
    override fun accept(t: T) {
        val body = t as ResponseBody
        view.hideLoading()
        val gson = Gson()
        // An OkHttp body can be read only once, so the text is kept and parsed twice.
        val str = body.string()
        val code = gson.fromJson(str, CodeBean::class.java)
        if (code.success) {
            val bean = gson.fromJson(str, SingleMenuDetailBean::class.java)
            view.showSingleMenuDetail(str, bean)
        } else {
            view.showError("", code.code)
        }
    }
}
