/*
 * Sends cooking start commands to a device and turns its incoming messages into ShortcutStartView
 * callbacks. publishStartCommand serializes six settings with Gson and passes them to the
 * inherited publishDown with the type and mac. onCommand dispatches on the command name.
 * "property" messages are sorted by which parameter keys they carry and parsed into the matching
 * bean. "set" messages report whether a request succeeded, and other commands are ignored. Online
 * changes and destruction are forwarded to the view, and with no view attached every view callback
 * is dropped.
 */
package app.presenter

import android.content.Context
import app.view.ShortcutStartView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.DeviceStartBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.google.gson.Gson

open class DeviceMqttPresenter(context: Context) : PropertyPresenter<ShortcutStartView>(context) {

    fun publishStartCommand(
            type: String,
            mac: String,
            switchValue: Int,     //开关值
            cookingTime: Int,    //烹饪时间
            motorStatus: Int,   //搅拌
            rotation: Int,                    //微波转盘
            temp: Int,                         //温度
            environmentalTemp: Int) {       //环境温度

        // ParamsBean takes the values by position, so this argument order must match its
        // constructor.
        val data = DeviceStartBean(DeviceStartBean.ParamsBean(
                switchValue,
                cookingTime,
                motorStatus,
                rotation,
                temp,
                environmentalTemp)
        )
        publishDown(type, mac, Gson().toJson(data))
    }

    override fun onDestroy() {
        view?.onSaved()
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.onToggle(mac, online)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.run {
            val gson = Gson()
            when (cmd) {
                "property" -> {
                    // Key sets are tested in the order written, so a message that matches an
                    // earlier set is handled only by that branch, even if it also matches a later
                    // one.
                    val keys = parseParamKeys(message)
                    if (containsAll(keys, "actualTemp") ||
                            containsAll(keys, "actualTemp", "cookingTime")
                    ) {
                        val timeTempBean = gson.fromJson(message, TimeTempBean::class.java)
                        setShortcutRange(mac, timeTempBean.params.actualTemp, timeTempBean.params.cookingTime)
                    } else if (containsAll(keys, "cookingType", "switch")) {
                        val fishBean = gson.fromJson(message, FinishBean::class.java)
                        // Only switch value 4 raises onShortcutError; any other switch value in
                        // this shape does nothing here.
                        if (fishBean.params.switch == 4) {
                            onShortcutError(mac)
                        }
                    } else if (containsAll(keys,
                                    "switch", "cookingTime", "motorStatus", "rotation", "temp",
                                    "cookingType", "actualTemp")
                            || containsAll(keys,
                                    "switch", "cookingTime", "motorStatus", "rotation", "temp",
                                    "cookingType")
                    ) {
                        val startResultBeanProp = gson.fromJson(message, DeviceStartResultBean::class.java)
                        // A start is reported only for switch 1 with a cookingType other than 5.
                        // Switch 2 sets the shortcut flag whatever the cookingType, and the two
                        // checks are independent.
                        if (startResultBeanProp.params.cookingType != 5) {
                            if (startResultBeanProp.params.switch == 1) {
                                onShortcutStarted(mac, startResultBeanProp, true)
                            }
                        }
                        if (startResultBeanProp.params.switch == 2) {
                            setShortcutFlag(mac, true)
                        }
                    } else if (containsAll(keys, "switch")) {
                        setShortcutFlag(mac, true)
                    }
                    // This runs for every property message after the branch above. The message is
                    // parsed again as DeviceCookState, and a cookingType of 0 or more goes to
                    // saveValue, so negative values are skipped.
                    val cookingTypeBeanProp = gson.fromJson(message, DeviceCookState::class.java)
                    if (cookingTypeBeanProp.params.cookingType >= 0) {
                        saveValue(mac, cookingTypeBeanProp.params.cookingType)
                    }
                }
                "set" -> {
                    // For set replies, the full seven-key shape reports a start and a switch-only
                    // message sets the flag; in both cases the outcome comes from isResultOk
                    // rather than a fixed true.
                    val keys = parseParamKeys(message)
                    if (containsAll(keys, "switch", "cookingTime", "motorStatus",
                                    "rotation", "temp", "cookingType", "actualTemp")) {
                        val startResultBeanSet = gson.fromJson(message, DeviceStartResultBean::class.java)
                        onShortcutStarted(mac, startResultBeanSet, isResultOk(message))
                    } else if (containsAll(keys, "switch")) {
                        setShortcutFlag(mac, isResultOk(message))

                    }

                }
                else -> {

                }
            }

        }


    }
}
