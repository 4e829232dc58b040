/*
 * Handles the raw response body of a cook request: on success the view gets the JSON text and the
 * CookBean fixed at construction, otherwise an error code.
 */
package app.presenter

import com.pelralia.thesuns.mqtt.model.CookBean
import com.google.gson.Gson
import okhttp3.ResponseBody
import io.reactivex.functions.Consumer
import org.json.JSONObject

internal class DeviceResponseConsumer(
        private val presenter: AdHost,
        private val cookBean: CookBean
): Consumer<ResponseBody> {

    override fun accept(t: ResponseBody?) {
        val view = presenter.view
        view?.let {
            it.hideLoading()
            val gson = Gson()
            val content = t!!.string()
            val jsonObject = JSONObject(content)
            // For example, a body of {"success":false,"code":5} becomes showError("", 5).
            if (jsonObject.getBoolean("success")) {
                it.showCook(content, cookBean)
            } else {
                 it.showError("", (jsonObject.getInt("code")))
            }
        }
    }
}
