/*
 * Backs the custom-cook screen: it loads a menu's settings, publishes edited settings to a device,
 * and turns device messages from PropertyPresenter's overridden hooks into CustomCookView calls.
 * onCommand parses each message with Gson according to its cmd (setAck, queryAck or report), and
 * setAck also uses fastjson. The cookMode field decides which report messages count as progress of
 * this screen's cook. Other report data still updates item values and temperature. No view call is
 * made while no view is attached.
 */
package app.cook.presenter

import android.content.Context
import app.presenter.PropertyPresenter
import app.view.cook.CustomCookView
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.CustomCookBean
import com.pelralia.thesuns.mqtt.model.Data
import com.pelralia.thesuns.mqtt.model.DeviceStateInfoBean
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mqtt.model.StdDeviceState
import com.pelralia.thesuns.mqtt.model.StdDeviceStateBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.data.store.PlainRepo
import app.module.choose.ApiException
import app.util.SchedulerUtils
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import io.reactivex.functions.Consumer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import com.google.gson.Gson

//自定义烹饪
class CustomCookPresenter(context: Context) : PropertyPresenter<CustomCookView>(context) {
    override val kodein = Kodein.lazy {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }

    private val mModel: PlainRepo by instance()

    /**
     * A report counts as custom-cook progress only when its cook_mode key equals this value; the
     * default 0 matches a reported key of 0.
     */
    var cookMode: Int = 0



    /**
     * Loads the custom-cook settings of the menu with this id; they go to showNextMenu, a failure
     * to showError with the server's code, else -1.
     */
    fun getNextMenuInfo(id: String) {
        // The view is read once: with none attached no request is made, and both callbacks use
        // this same reference.
        val v = view ?: return
        v.showLoading()
        addDisposable(mModel.myService.getNextMenuInfo(id)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(NextMenuConsumer<NextMenuInfoBean>(v), Consumer<Throwable> { e ->
                    v.hideLoading()
                    v.showError("", if (e is ApiException) e.code else -1)
                }))
    }

    // 保存编辑
    fun sendCookData(data: String, id: String, mac: String) {
        // The argument order differs from this method's parameters: id first, then mac, then the
        // data string.
        publishWithTimeout(id, mac, data)
    }


    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.setItemEnabled(mac, online)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.let {
            val gson = Gson()

            when (cmd) {
                "setAck" -> {
                    val setResultBean: SetResultBean = gson.fromJson(message, SetResultBean::class.java)

                    // The params are turned back into text and reparsed with fastjson so that each
                    // entry can be read as a JSONObject. Each value must be an object; its code is
                    // read as an int, and a missing code reads as 0. For example,
                    // {"work_mode":{"code":0}} gives resultMap {work_mode=0}.
                    val paramsAsString = setResultBean.data.params.toString()
                    val json = JSON.parseObject(paramsAsString)
                    val tempMap = HashMap<String, Int>()

                    json.innerMap.forEach { (key, value) ->
                        val code = (value as JSONObject).getIntValue("code")
                        tempMap[key] = code
                    }

                    setResultBean.resultMap = tempMap
                    it.showSetResult(setResultBean)
                }

                "queryAck" -> {
                    val deviceState = gson.fromJson(message, StdDeviceStateBean::class.java)
                    // A missing work_mode falls back to -1, so setItemValue runs only for a mode
                    // of 0 or more.
                    val workMode = deviceState.data.params.value.work_mode?.value?.key ?: -1
                    if (workMode >= 0) {
                        it.setItemValue(mac, workMode)
                    }

                    val source = parseValueKeys(message)
                    // Only when containsAll accepts both keys is the message reread as
                    // DeviceStateInfoBean and repacked into a CurrentTempBean with an empty first
                    // field.
                    if (containsAll(source, "rest_time_s", "current_temp")) {
                        val stateBean = gson.fromJson(message, DeviceStateInfoBean::class.java)
                        val currentTempBean = CurrentTempBean("",
                                Data(Data.Params(stateBean.data.params.value.current_temp.value,
                                        stateBean.data.params.value.restTimeS.value)))
                        it.showCurrentTemp(mac, currentTempBean)
                    }
                }

                "report" -> {
                    val deviceState = gson.fromJson(message, StdDeviceState::class.java)
                    val workMode = deviceState.data.params.work_mode?.key ?: -1
                    // This local shadows the cookMode field, which is why the filter below has to
                    // use this.cookMode.
                    val cookMode = deviceState.data.params.cook_mode?.key ?: -1
                    if (workMode >= 0) {
                        it.setItemValue(mac, workMode)
                    }
                    if (cookMode >= 0) {
                        it.setItemValue(mac, cookMode)
                    }

                    val source = parseDataParamKeys(message)
                    // The report is read as a CurrentTempBean only when parseDataParamKeys lists
                    // current_temp.
                    if (source.contains("current_temp")) {
                        val tempBean = gson.fromJson(message, CurrentTempBean::class.java)
                        it.showCurrentTemp(mac, tempBean)
                    }


                    val cookM = deviceState.data.params.cook_mode?.key ?: -1
                    // Example: with cookMode 3, a report whose cook_mode key is 3 and whose
                    // start_pause key is 2 calls showCustomCook. A cook_mode of 5, or a missing
                    // one (-1), skips the block.
                    if (cookM >= 0 && cookM == this.cookMode) {
                        val cookBean = gson.fromJson(message, CustomCookBean::class.java)

                        // Keys 1 and 3 both save with true, 2 only shows the cook, 4 checks the
                        // item, and any other key does nothing.
                        when (cookBean.data.params.start_pause.key.toInt()) {
                            1 -> {
                                // 工作中
                                it.saveCustomCook(mac, cookBean, true)
                            }
                            2 -> {
                                // 暂定
                                it.showCustomCook(mac, cookBean)
                            }
                            3 -> {
                                // 烹饪结束
                                it.saveCustomCook(mac, cookBean, true)
                            }
                            4 -> {
                                // 键入灭火
                                it.setItemChecked(mac, true)
                            }
                        }

                    }
                }
            }
        }
    }

    override fun onPropertyLoaded(db: StdPropertyDB, id: String, cookingType: Int) {
        view?.showProperty(id, db)
    }
}
