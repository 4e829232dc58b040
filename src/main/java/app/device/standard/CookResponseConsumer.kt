/*
 * Handles a raw cook response for DeviceDetailPresenter: with a view attached, the body is read as
 * text and its success flag picks showCook with that text and the cook bean, or showError with the
 * body's code.
 */
package app.device.standard

import com.pelralia.thesuns.mqtt.model.CookBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.json.JSONObject
import okhttp3.ResponseBody

class CookResponseConsumer(
    private val presenter: DeviceDetailPresenter,
    private val cookBean: CookBean
) : Consumer<ResponseBody>{

    override fun accept(t: ResponseBody?) {
        val v = presenter.view
        v?.let {
            it.hideLoading()
            val gson = Gson()
            val json = t!!.string()
            val jsonObject = JSONObject(json)
            val success = jsonObject.getBoolean("success")
            if (success) {
                it.showCook(json, cookBean)
            } else {
                it.showError("", jsonObject.getInt("code"))
            }
        }
    }

}
