package com.pelralia.thesuns.mvp.presenter

import android.content.Context
import app.presenter.DeviceMqttPresenter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.QueryTempBean

/**
 * Presenter of the manual (custom) cook: confirm (CustomSureActivity) and live control
 * (BaseCustomActivity). DeviceMqttPresenter already sends the start command and turns the
 * device's replies into ShortcutStartView callbacks; this adds the queries and the finish command
 * of the custom cook, whose cookingType is 2.
 */
class CustomPresenter(context: Context) : DeviceMqttPresenter(context) {

    /** The device's online flag, as last reported on its /sys topic. */
    val isConnected: Boolean
        get() = online

    /** Starts the custom cook: switch, time, gear (motorStatus), blade (rotation), temperature and cookingType. */
    fun startCustom(type: String, mac: String, switchValue: Int, cookingTime: Int, motorStatus: Int, rotation: Int, temp: Int, cookingType: Int) {
        publishStartCommand(type, mac, switchValue, cookingTime, motorStatus, rotation, temp, cookingType)
    }

    /** Asks for the device's cookingType (its answers come on /up) and listens on /sys for its online state. */
    fun queryStatus(type: String, mac: String) {
        sendTempQuery(type, mac)
        subscribeSysTopic(type, mac)
    }

    /** Asks for the device's cookingType; the answer comes on /up and reaches saveValue. */
    fun queryDeviceStatus(type: String, mac: String) {
        sendTempQuery(type, mac)
    }

    /** Listens on /sys, where the device tells whether it is online (onToggle). */
    fun queryOnlineStatus(type: String, mac: String) {
        subscribeSysTopic(type, mac)
    }

    /** Asks for the running cook's parameters; the answer is handled as a started cook (onShortcutStarted). */
    fun queryParams(type: String, mac: String) {
        query(type, mac, "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType")
    }

    /** Asks for the actual temperature; the answer reaches setShortcutRange. */
    fun sentQueryTemp(type: String, mac: String) {
        query(type, mac, "actualTemp")
    }

    /** Stops the custom cook (cookingType 2, switch 4). */
    fun sentFinish(type: String, mac: String) {
        publishDown(type, mac, Gson().toJson(FinishBean(FinishBean.ParamsBean(2))))
    }

    private fun query(type: String, mac: String, vararg properties: String) {
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(properties.toList()))
        publishDown(type, mac, GsonBuilder().disableHtmlEscaping().create().toJson(bean))
    }
}
