/*
 * Handles the raw response of a shortcut-cook request: hides loading and parses the body as JSON.
 * When success is true, it passes the raw text and the CookBean to showShortcutCook; otherwise it
 * reports the JSON code.
 */
package app.presenter

import com.pelralia.thesuns.mqtt.model.CookBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import org.json.JSONObject

class CookResultObserver(
    val presenter: DeviceDetailPresenter,
    val cook: CookBean
) : Consumer<Any> {

    override fun accept(t: Any?) {
        presenter.view?.run {
            hideLoading()
            val gson = Gson()
            // string() reads the whole body, so the same text is both parsed here and forwarded on
            // success.
            val result = (t as ResponseBody).string()
            val json = JSONObject(result)

            if (json.getBoolean("success")) {
                showShortcutCook(result, cook)
            } else {
                val code = json.getInt("code")
                showError("", code)
            }
        }
    }
}
