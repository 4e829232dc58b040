package com.pelralia.thesuns.mvp.presenter

import android.content.Context
import app.presenter.PropertyPresenter
import app.view.BaseDeviceView
import com.google.gson.Gson
import com.pelralia.thesuns.mqtt.model.DeviceCookState

/**
 * Device presenter for screens that only follow the device's online flag and cooking state
 * (KneadDoughActivity): online changes go to onToggle, the cookingType of "property" replies to
 * saveValue.
 */
class CommunicationPresenter(context: Context) : PropertyPresenter<BaseDeviceView>(context) {

    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.onToggle(mac, online)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        if (cmd == "property") {
            // Negative cooking types are not forwarded to the view.
            val cookingType = Gson().fromJson(message, DeviceCookState::class.java).params.cookingType
            if (cookingType >= 0) view?.saveValue(mac, cookingType)
        }
    }
}
