/*
 * Sends boil-water and timed-stew commands to the current user's device and turns its MQTT
 * property reports into view updates. Both send methods serialise a bean with Gson and publish it
 * to the type and MAC held in UserInfo.device. onCommand checks the reported keys in a fixed
 * order, so only the first matching branch updates the boil state, and afterwards it saves any
 * non-negative cookingType for that MAC.
 */
package app.presenter

import android.content.Context
import app.view.BoilWaterView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.pelralia.thesuns.mvp.model.bean.BoilWaterBean
import com.pelralia.thesuns.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.google.gson.Gson

class BoilWaterPresenter(context: Context) : PropertyPresenter<BoilWaterView>(context) {

    fun sendBoilWater(level: Int) {
        // level is the only value the caller supplies; the 1 and 10 are the same for every boil
        // command.
        val paramsBean = BoilWaterBean.ParamsBean(1, 10, level)
        val bean = BoilWaterBean(paramsBean)
        publishDown(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(bean))
    }

    fun sendBoilWaterTime(temp: Int, cookingTime: Int) {
        // Same target as sendBoilWater, with 16 (stew) in place of 10 and the temperature and
        // cooking time in seconds as the values.
        val paramsBean = BoilWaterTimeBean.ParamsBean(1, 16, temp, cookingTime)
        val bean = BoilWaterTimeBean(paramsBean)
        publishDown(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(bean))
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        // Online changes go straight to the view with the MAC that changed.
        view?.onToggle(mac, online)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.apply {
            val gson = Gson()
            when (cmd) {
                "property" -> {
                    val keys = parseParamKeys(message)
                    if (containsAll(keys, "cookingType", "switch")) {
                        val switchBean = gson.fromJson(message, FinishBean::class.java)
                        // Switch 4 sets the boil flag; switch 5 reads cookingType from the same
                        // message and passes it with level 0; any other value changes nothing.
                        if (switchBean.params.switch == 4) {
                            setBoilFlag(mac, true)
                        } else if (switchBean.params.switch == 5) {
                            val state = gson.fromJson(message, DeviceCookState::class.java)
                            val type = state.params.cookingType
                            setBoilParams(mac, 0, true, type)
                        }
                    } else if (containsAll(keys, "switch", "cookingTime", "cookingType", "temp")) {
                        setBoilTime(mac, gson.fromJson(message, BoilWaterTimeBean::class.java), true)
                    } else if (containsAny(keys, "cookingTime")) {
                        setBoilLevel(mac, gson.fromJson(message, TimeTempBean::class.java).params.cookingTime)
                    }

                    // This runs after every property message, whichever branch matched; a negative
                    // cookingType is not saved.
                    val state = gson.fromJson(message, DeviceCookState::class.java)
                    val cookingType = state.params.cookingType
                    if (cookingType >= 0) {
                        saveValue(mac, cookingType)
                    }
                }
            }
        }
    }

}
