/*
 * Sends knead commands to a cooking device and maps the device's replies onto a CookView.
 * sendKnead builds a KneadBean, serialises it with Gson and publishes it downward for the given
 * type and mac. onCommand reads each message's parameter keys and picks, branch by branch, the
 * bean to decode and the view callback to call. "set" replies pass isResultOk(message), while
 * "property" updates are treated as successful.
 */
package app.presenter

import android.content.Context
import app.view.CookView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.google.gson.Gson
import java.sql.SQLException
import org.json.JSONException

class KneadPresenter2(context: Context) : PropertyPresenter<CookView>(context) {
    fun sendKnead(mac: String, type: String, level: Int, time: Int, quantity: Int) {
        // ParamsBean takes time, quantity and level, which is a different order from this method's
        // level, time and quantity parameters.
        val params = KneadBean.ParamsBean(time, quantity, level)
        val bean = KneadBean(params)
        val data = Gson().toJson(bean)
        publishDown(type, mac, data)
    }

    override fun onOnlineChanged(mac: String, ol: Boolean) {
        view?.onToggle(mac, ol)
    }

    @Throws(SQLException::class, JSONException::class)
    override fun onCommand(mac: String, command: String, message: String) {
        view?.apply {
            val gson = Gson()
            when (command) {
                "set" -> {
                    // Branches are tested in order. A message carrying switch, cookingTime and
                    // cookingType is decoded as a full KneadBean, while one with only switch just
                    // sets the cook flag.
                    val keys = parseParamKeys(message)
                    if (containsAll(keys, "switch", "cookingTime", "cookingType")) {
                        val data = gson.fromJson<KneadBean>(message, KneadBean::class.java)
                        showKneadState(mac, data, isResultOk(message))
                    } else if (containsAll(keys, "switch")) {
                        setCookFlag(mac, isResultOk(message))
                    }
                }
                "property" -> {
                    val keys = parseParamKeys(message)

                    // Any message with cookingTime matches here first. For example, keys switch
                    // and cookingType alone fall to the FinishBean branch, where switch 4 reports
                    // a cook error.
                    if (containsAll(keys, "cookingTime")) {
                        val data = gson.fromJson<TimeTempBean>(message, TimeTempBean::class.java)
                        setCookLevel(mac, data.params.cookingTime)
                    } else if (containsAll(keys, "cookingType", "switch")) {
                        val d = gson.fromJson<FinishBean>(message, FinishBean::class.java)
                        if (d.params.switch == 4) {
                            onCookError(mac)
                        }
                    } else if (containsAll(keys, "switch", "cookingTime", "cookingType")) {
                        val data = gson.fromJson<KneadBean>(message, KneadBean::class.java)
                        showKneadState(mac, data, true)
                    } else if (containsAll(keys, "switch")) {
                        setCookFlag(mac, true)
                    }
                    // Runs for every property message after the branches above; a negative
                    // cookingType is not saved.
                    gson.fromJson(message, DeviceCookState::class.java).apply {
                        if (params.cookingType >= 0) {
                            saveValue(mac, params.cookingType)
                        }
                    }
                }
            }
        }
    }
}
