/*
 * Relays device messages to a ValueView: online changes pass straight through, and "property"
 * payloads are parsed with Gson so their cooking type can be shown.
 */
package app.presenter

import android.content.Context
import app.view.ValueView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.google.gson.Gson

class CookStatePresenter(context: Context) : PropertyPresenter<ValueView>(context) {

    override fun onOnlineChanged(mac: String, flag: Boolean) {
        view?.setValueFlag(mac, flag)
    }

    override fun onCommand(mac: String, cmd: String, payload: String) {
        view?.run {
            // Any other command is dropped.
            if (cmd == "property") {
                val json = Gson().fromJson<DeviceCookState>(payload, DeviceCookState::class.java)
                val type = json.params.cookingType

                // Negative cooking types are not forwarded; for example -1 is skipped while 0
                // reaches setValue.
                if (type >= 0) {
                    setValue(mac, type)
                }
            }
        }
    }
}
