/*
 * Sends a knead command to the current device and turns incoming device messages into view
 * updates. sendKneadCommand serializes a KneadBean and publishes it for UserInfo's device type and
 * mac. onCommand acts only on "property" messages. It reads the message's param keys, and the
 * first key check that passes picks the one view update. It then reads the message again for
 * cookingType. Every view call is skipped when no view is attached.
 */
package app.presenter

import android.content.Context
import app.view.DeviceControlView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.google.gson.Gson
import org.json.JSONException
import java.sql.SQLException

class CookDevicePresenter(context: Context) : PropertyPresenter<DeviceControlView>(context) {

    /**
     * 揉面操作
     */
    fun sendKneadCommand() {
        val bean = KneadBean(KneadBean.ParamsBean(1, 9, 120))
        publishDown(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(bean))
    }

    /**
     * Online changes go to the view as a toggle for that mac.
     */
    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.onToggle(mac, online)
    }

    @Throws(SQLException::class, JSONException::class)
    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.let {
            val gson = Gson()
            when(cmd) {
                "property" -> {
                    val props = parseParamKeys(message)
                    // containsAll matches the exact key set, so each branch takes the message
                    // that has just its keys.
                    when {
                        containsAll(props, "cookingTime") -> {
                            val bean = gson.fromJson(message, TimeTempBean::class.java)
                            it.updateLevel(mac, bean.params.cookingTime)
                        }
                        containsAll(props, "cookingType", "switch") -> {
                            val bean = gson.fromJson(message, FinishBean::class.java)
                            // Only switch value 4 reports the finish to the view; any other value
                            // leaves the switch state unchanged.
                            if (bean.params.`switch` == 4) {
                                it.updateSwitch(mac, true)
                            }
                        }
                        containsAll(props, "switch", "cookingTime", "cookingType") -> {
                            val bean = gson.fromJson(message, TimeTempBean::class.java)
                            it.updateValue(mac, bean.params.cookingTime, true)
                        }
                    }
                    // This parse runs after whichever branch matched, or none of them, so every
                    // property message with a cookingType gets the chance to be saved.
                    val state = gson.fromJson(message, DeviceCookState::class.java)
                    val type: Int = state.params.cookingType
                    // A negative cookingType is not saved, so the last saved type stays.
                    if (type >= 0) {
                        it.saveValue(mac, type)
                    }
                }
            }
        }
    }

}
