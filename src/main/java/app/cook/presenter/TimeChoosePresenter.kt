/*
 * Drives the timer setting screen: it sends settings to a device, loads a menu's settings and
 * turns incoming device messages into view updates. sendData passes the data on to
 * publishWithTimeout. getNextMenu shows loading, then NextMenuConsumer2 or NextMenuErrorConsumer
 * hides it and updates the view. onCommand handles setAck, report and queryAck and ignores any
 * other command. Callers set cookMode, which defaults to 0; report reacts to the start/pause state
 * only when the device's cook_mode key equals it.
 */
package app.cook.presenter

import android.content.Context
import app.data.store.menu.MenuStore
import app.presenter.PropertyPresenter
import app.util.SchedulerUtils
import app.view.cook.TimerSettingView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.DeviceStateInfoBean
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mqtt.model.StdDeviceState
import com.pelralia.thesuns.mqtt.model.StdDeviceStateBean
import com.pelralia.thesuns.mqtt.model.TimeStartBean
import com.google.gson.Gson
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.sql.SQLException

class TimeChoosePresenter(context: Context) : PropertyPresenter<TimerSettingView>(context) {
    override val kodein: Kodein = Kodein.lazy {
        // The MenuStore is built lazily, once, and mModel is resolved from this binding.
        bind<MenuStore>() with singleton { MenuStore() }
    }

    private val mModel: MenuStore by instance()
    /**
     * The cook mode this screen follows; report messages are compared against it.
     */
    var cookMode: Int = 0

    fun sendData(data: String, id: String, mac: String) {
        // The argument order changes here: id and mac go first, then data.
        publishWithTimeout(id, mac, data)
    }

    /**
     * Loads the settings of the menu with this id; they go to showNextMenu, a failure to showError.
     */
    fun getNextMenu(id: String) {
        // With no view attached the request is not started and no loading is shown.
        val v = view ?: return
        v.showLoading()
        addDisposable(mModel.myService.getNextMenuInfo(id)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(NextMenuConsumer2(v), NextMenuErrorConsumer(v)))
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.onToggle(mac, online)
    }

    @Throws(SQLException::class, JSONException::class)
    override fun onCommand(mac: String, cmd: String, message: String) {
        val timeChooseView = view ?: return

        val gson = Gson()
        when (cmd) {
            "setAck" -> {
                val setResultBean = gson.fromJson(message, SetResultBean::class.java)
                // The params object is reparsed with fastjson, and each entry's nested code is
                // collected into resultMap; for example, params {"a":{"code":0}} gives {a=0}. Each
                // value is cast to JSONObject, so every entry must be an object.
                var resultData = setResultBean.data.params
                val valueMap = JSON.parseObject(resultData.toString())
                val map = HashMap<String, Int>()
                valueMap.innerMap.entries.forEach {
                    map[it.key] = (it.value as JSONObject).getIntValue("code")
                }
                // resultMap is filled before showSetResult so the view receives the codes together
                // with the bean.
                setResultBean.resultMap = map
                timeChooseView.showSetResult(setResultBean)
            }
            "report" -> {
                val deviceCookState = gson.fromJson(message, StdDeviceState::class.java)
                // A missing work_mode or cook_mode key becomes -1, and a negative value is never
                // saved.
                val workMode = deviceCookState.data.params.work_mode?.key ?: -1
                val cookMode = deviceCookState.data.params.cook_mode?.key ?: -1
                if (workMode >= 0) {
                    timeChooseView.saveValue(mac, workMode)
                }
                if (cookMode >= 0) {
                    timeChooseView.saveValue(mac, cookMode)
                }
                // When current_temp is among the data params keys, the rest time from
                // CurrentTempBean goes to setNumberValue.
                val keySet = parseDataParamKeys(message)

                if (keySet.contains("current_temp")) {
                    val setTempBean = gson.fromJson(message, CurrentTempBean::class.java)
                    timeChooseView.setNumberValue(mac, setTempBean.data.params.restTimeS)
                }
                // This reads cook_mode again; the local cookMode above shadows the field, which is
                // why the comparison below uses this.cookMode.
                val currentCookMode = deviceCookState.data.params.cook_mode?.key ?: -1
                //时间开始
                if (currentCookMode >= 0) {
                    // This saves workMode, not the cook mode, and only when workMode is present.
                    if (workMode >= 0) {
                        timeChooseView.saveValue(mac, workMode)
                    }
                    // Only reports for the cook mode this screen follows affect the timer.
                    if (currentCookMode == this.cookMode) {
                        val timeStartBean = gson.fromJson(message, TimeStartBean::class.java)
                        // The start_pause key picks the update: 1 sets cook_time_s with true, 2
                        // passes the whole bean to showTimeStart, 3 shows rest_time_s and 4 checks
                        // the item; any other key does nothing.
                        when (timeStartBean.data.params.start_pause.key.toInt()) {
                            1 -> {
                                timeChooseView.setTimeValue(mac, timeStartBean.data.params.cook_time_s, true)
                            }
                            2 -> {
                                timeChooseView.showTimeStart(mac, timeStartBean)
                            }
                            3 -> {
                                timeChooseView.setNumberValue(mac, timeStartBean.data.params.rest_time_s)
                            }
                            4 -> {
                                timeChooseView.setItemChecked(mac, true)
                            }
                        }
                    }
                }
            }
            "queryAck" -> {
                val stdDeviceStateBean = gson.fromJson(message, StdDeviceStateBean::class.java)
                // In query acks the work mode sits one level deeper, under value; a missing one
                // becomes -1 and is not saved.
                val mode = stdDeviceStateBean.data.params.value.work_mode?.value?.key ?: -1
                if (mode >= 0) {
                    timeChooseView.saveValue(mac, mode)
                }

                // containsAll is given both rest_time_s and current_temp; when it passes, the rest
                // time from DeviceStateInfoBean goes to setNumberValue.
                if (containsAll(parseValueKeys(message), "rest_time_s", "current_temp")) {
                    val deviceStateInfoBean = gson.fromJson(message, DeviceStateInfoBean::class.java)
                    timeChooseView.setNumberValue(mac, deviceStateInfoBean.data.params.value.restTimeS.value)
                }
            }
        }
    }
}
