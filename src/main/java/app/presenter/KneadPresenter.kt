/*
 * Drives a kneading device over the property channel. sendKneading publishes a KneadBean for the
 * current UserInfo device. onCommand handles only the "property" command and picks which bean to
 * parse from the parameter keys the message carries. It finishes by saving any non-negative
 * cookingType. Online changes go straight to the view as a toggle.
 */
package app.presenter

import android.content.Context
import app.view.DeviceSettingView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.google.gson.Gson

class KneadPresenter constructor(context : Context) : PropertyPresenter<DeviceSettingView>(context){

    fun sendKneading(kneadValue: Int, kneadMode: Int){
        // Type and mac come from the global UserInfo.device, so this always targets the currently
        // selected device.
        publishDown(
                UserInfo.device.type,
                UserInfo.device.mac,
                Gson().toJson(
                        KneadBean(
                                KneadBean.ParamsBean(1, kneadValue, kneadMode)
                        )
                )
        )
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.onToggle(mac, online)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        // With no view attached nothing here runs, including the final saveValue.
        view?.apply {
            val gson = Gson()
            when(cmd){
                "property" -> {
                    val keys = parseParamKeys(message)
                    // Checks run in order, so the first key set that matches decides how the
                    // message is parsed.
                    if(containsAll(keys, "cookingTime")){
                        val timeBean = gson.fromJson<TimeTempBean>(message, TimeTempBean::class.java)
                        setDeviceSetting(mac, timeBean.params.cookingTime)
                    } else if(containsAll(keys, "cookingType", "switch")) {
                        val finishBean = gson.fromJson<FinishBean>(message, FinishBean::class.java)
                        // For switch values other than 4 and 5 this branch leaves the view
                        // unchanged.
                        if (finishBean.params.switch == 4) {
                            setDeviceMode(mac, true, finishBean.params.cookingType)
                        } else if(finishBean.params.switch == 5){
                            val deviceBean = gson.fromJson<DeviceCookState>(message, DeviceCookState::class.java)
                            setDeviceParams(mac, 0, true, deviceBean.params.cookingType)
                            onDeviceMessage(mac)
                        }
                    } else if(containsAll(keys, "switch", "cookingTime", "cookingType")){
                        val timeBean = gson.fromJson<TimeTempBean>(message, TimeTempBean::class.java)
                        val deviceBean = gson.fromJson<DeviceCookState>(message, DeviceCookState::class.java)
                        setDeviceParams(mac, timeBean.params.cookingTime, true, deviceBean.params.cookingType)
                    }
                    // Runs for every property message, whichever branch matched.
                    val deviceBean = gson.fromJson<DeviceCookState>(message, DeviceCookState::class.java)
                    deviceBean.params.cookingType.takeIf { it >= 0 }?.let { saveValue(mac, it) }
                }
            }

        }

    }

}
