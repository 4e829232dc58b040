/*
 * Starts cookbook shortcuts on a device, asks for their state and maps the device's set and
 * property messages to the shortcut view. Commands go out through publishDown as Gson JSON, and
 * queryStatus subscribes to the device's up topic before it sends. Set replies report whether a
 * start succeeded or carry the shortcut's data; property reports carry an end, a level or
 * progress, and each property message then has a non-negative cookingType saved for its MAC.
 */
package app.presenter

import android.content.Context
import app.view.ShortcutDataView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import com.pelralia.thesuns.mqtt.model.ShortcutBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class CookbookPresenter(context: Context) : PropertyPresenter<ShortcutDataView>(context){

    fun sendShortcut(type: String, mac: String, menuId: String) {
        // The 2, 4 and 1 are the same for every shortcut; only menuId, type and mac vary.
        val childBean = ShortcutBean.CookStepBean(menuId, 2)
        val paramsBean = ShortcutBean.ParamsBean(4, 1,
            cookbookStep = childBean)
        val bean = ShortcutBean(paramsBean)
        publishDown(type, mac, Gson().toJson(bean))
    }

    /**
     * Asks for the running shortcut's state; the "property" answer on /up, which this starts
     * listening on, carries the ShortcutDataBean keys and reaches showShortcutData.
     */
    fun queryStatus(type: String, mac: String) {
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(
            arrayListOf("switch", "cookingTime", "cookingType", "cookbookStep")
        ))
        // The subscription comes before the publish so the reply cannot arrive before this
        // presenter listens; for type T1 and mac AA the topic is /T1/AA/up.
        subscribe2("/%1s/%2s/up", type, mac)
        // Unlike sendShortcut, this Gson has HTML escaping disabled, so characters such as = or <
        // are written as they are.
        publishDown(type, mac, GsonBuilder().disableHtmlEscaping().create().toJson(bean))
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.onToggle(mac, online)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.apply {
            val gson = Gson()
            when (cmd) {
                "set" -> {
                    // containsAll matches the exact key set: a reply of switch alone takes the
                    // first branch, one with the four shortcut keys the second.
                    val keys = parseParamKeys(message)
                    if (containsAll(keys, "switch")) {
                        val success = isResultOk(message)
                        setShortcutState(mac, success)
                    } else if (containsAll(keys, "cookingTime", "cookingType", "switch", "cookbookStep")) {
                        val shortcutData = gson.fromJson(message, ShortcutDataBean::class.java)
                        showShortcutData(mac, shortcutData, isResultOk(message))
                    }
                }
                "property" -> {
                    val keys = parseParamKeys(message)
                    // The end report is checked first, and it only calls onShortcutMessage with
                    // the MAC, passing no data.
                    if (containsAll(keys, "cookingType", "end")) {
                        onShortcutMessage(mac)
                    } else if (containsAll(keys, "cookingTime")) {
                        val timeBean = gson.fromJson(message, TimeTempBean::class.java)
                        setShortcutLevel(mac, timeBean.params.cookingTime)
                    } else if (containsAll(keys, "switch", "cookingTime")) {
                        val shortcutData = gson.fromJson(message, ShortcutDataBean::class.java)
                        // Only switch 2 is passed on, as a successful shortcut state.
                        if (shortcutData.params.switch == 2) {
                            setShortcutState(mac, true)
                        }
                    } else if (containsAny(keys, "cookingTime", "cookingType", "switch", "cookbookStep")) {
                        val shortcutData = gson.fromJson(message, ShortcutDataBean::class.java)
                        val cookingType = shortcutData.params.switch
                        // Data is shown only when switch is 1 and cookingType is 4; a report with
                        // switch 1 and cookingType 3 is dropped.
                        if (cookingType == 1 && shortcutData.params.cookingType == 4) {
                            showShortcutData(mac, shortcutData, true)
                        }
                    }

                    // The message is parsed again as DeviceCookState after any branch, so the
                    // cooking type is saved even when no branch handled it.
                    val cookingState = gson.fromJson(message, DeviceCookState::class.java)
                    val type = cookingState.params.cookingType
                    if (type >= 0) {
                        saveValue(mac, type)
                    }
                }
            }
        }
    }

}
