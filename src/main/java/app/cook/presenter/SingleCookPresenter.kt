package app.cook.presenter

import android.content.Context
import com.pelralia.thesuns.mqtt.model.CookControlBean
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.Data
import com.pelralia.thesuns.mqtt.model.DeviceStateInfoBean
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.StdDeviceState
import com.pelralia.thesuns.mqtt.model.StdDeviceStateBean
import com.pelralia.thesuns.mvp.model.single.FoodModel
import com.pelralia.thesuns.mvp.model.single.SingleCookDetailModel
import app.presenter.PropertyPresenter
import app.view.cook.CookControlView
import app.module.choose.ApiException
import app.device.util.DeviceMqttManager
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.sql.SQLException

/**
 * Presenter for a single cooking session: it runs the menu apply, confirm and state REST calls and
 * interprets device MQTT "queryAck" and "report" messages for CookControlView.
 */
class SingleCookPresenter(context: Context)
    : PropertyPresenter<CookControlView>(context) {

    /**
     * Kodein.lazy defers building the bindings until mModel or mFoodModel is first read, so the
     * constructor's context is captured without creating either model up front.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleCookDetailModel>() with singleton { SingleCookDetailModel() }
        bind<FoodModel>() with singleton { FoodModel(context) }
    }
    private val mModel: SingleCookDetailModel  by instance()
    private val mFoodModel: FoodModel by instance()

    /**
     * Always 0 in this file, so the cook_mode branch in "report" runs only when the device reports
     * cook_mode key 0.
     */
    private var cookMode = 0

    fun applyCookMenu(deviceId: String, menuId: String) {
        view?.let {

            it.showEmpty()

            // Both result callbacks use the view captured at call time, not the current view, so
            // they can still touch it after a detach unless addDisposable's disposal cancels
            // them first.
            val disposable = mModel.applyMenu(deviceId, menuId)
                    .subscribe({ result ->
                        it.hideLoading()
                        it.setLampOn(result.success)
                    }, { error ->
                        it.hideLoading()
                        if (error is ApiException) {
                            // The empty string is passed as the message, so the view has only the
                            // code to work from; -1 marks any failure that is not an ApiException.
                            it.showError("", error.code)
                        } else {
                            it.showError("", -1)
                        }
                    })
            addDisposable(disposable)
        }
    }

    fun confirmCookMenu(deviceId: String, menuId: String) {
        view?.showEmpty()
        val disposable = mModel.confirmMenu(deviceId, menuId)
                .subscribe(Consumer {
                    view?.hideLoading()
                    view?.setHeatingOn(true)
                }, Consumer { error ->
                    view?.let {
                        it.hideLoading()
                        if (error is ApiException) {
                            it.showError("", error.code)
                        } else {
                            it.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    fun sendCookParams(mac: String, id: String, paramList: List<ParamBean>) {
        // The payload is built from the whole paramList, so callers send every parameter they want
        // set in one publish.
        publishWithTimeout(id, mac, DeviceMqttManager.buildSetPayload(paramList))
    }

    fun loadCookState(deviceId: String, menuId: String) {
        view?.let {

            it.showEmpty()

            val disposable = mModel.getMenuState(deviceId, menuId)
                    .subscribe({ result ->
                        it.hideLoading()
                        it.setStarted(result.data)
                    }, { error ->
                        it.hideLoading()
                        if (error is ApiException) {
                            it.showError("", error.code)
                        } else {
                            it.showError("", -1)
                        }
                    })
            addDisposable(disposable)
        }
    }

    override fun onOnlineChanged(mac: String, isOnline: Boolean) {
        view?.onToggle(mac, isOnline)
    }

    /**
     * The declared exceptions are not caught here; a malformed JSON message propagates from Gson
     * to the caller.
     */
    @Throws(SQLException::class, JSONException::class)
    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.let {
            val gson = Gson()
            when (cmd) {
                "queryAck" -> {
                    //查询指令回调
                    val state = gson.fromJson(message, StdDeviceStateBean::class.java)
                    // A missing work_mode or a missing value maps to -1, and only keys of 0 or
                    // above are saved.
                    val workModeKey = state.data.params.value.work_mode?.value?.key ?: -1

                    if (workModeKey >= 0) {
                        it.saveValue(mac, workModeKey)
                    }

                    // current_temp and rest_time_s are read only when both keys are present,
                    // because DeviceStateInfoBean dereferences both without null checks.
                    val hasAllKeys = containsAll(parseKeys(message),
                            "rest_time_s", "current_temp")

                    if (hasAllKeys) {
                        val bean = gson.fromJson(message, DeviceStateInfoBean::class.java)
                        val currentTempBean = CurrentTempBean("", Data(
                                Data.Params(bean.data.params.value.current_temp.value,
                                        bean.data.params.value.restTimeS.value)))
                        it.showCurrentTemp(mac, currentTempBean)
                    }
                }

                "report" -> {
                    val state = gson.fromJson(message, StdDeviceState::class.java)

                    // Both keys are saved through the same saveValue(mac, key) call, so a report
                    // holding both saves cook_mode after work_mode.
                    val workModeKey = state.data.params.work_mode?.key ?: -1
                    val cookModeKey = state.data.params.cook_mode?.key ?: -1

                    if (workModeKey >= 0)
                        it.saveValue(mac, workModeKey)
                    if (cookModeKey >= 0)
                        it.saveValue(mac, cookModeKey)

                    val s = parseValueKeys(message)
                    if (s.contains("current_temp")) {
                        val temp = gson.fromJson(message, CurrentTempBean::class.java)
                        it.showCurrentTemp(mac, temp)
                    }

                    // Control messages are handled only for the matching cook mode; reports for
                    // other modes stop after the temperature update.
                    if (cookModeKey >= 0 && cookModeKey == cookMode) {
                        val dataBean = gson.fromJson(message, CookControlBean::class.java)
                        it.showCookValue(mac, dataBean.data.params.cookbook_step)

                        // Integer.parseInt throws NumberFormatException if start_pause.key is not
                        // a plain integer.
                        val key = Integer.parseInt(dataBean.data.params.start_pause.key)
                        // dispatch on the start_pause key
                        when (key) {
                            // Key 0 updates the controls only on cookbook step 1; on other steps
                            // it falls through with no further action.
                            0 -> {
                                if (dataBean.data.params.cookbook_step == 1) {
                                    it.updateCookControl(mac, dataBean)
                                    return
                                }
                            }
                            1 -> {
                                it.updateCookControl(mac, dataBean)
                            }

                            2 -> {
                                it.showCookControl(mac, dataBean)
                            }

                            // The early returns here end onCommand; there is no later code they
                            // skip.
                            5 -> {
                                it.showMessage(mac)
                                return
                            }

                            4 -> {
                                it.showStatusText(mac)
                                return
                            }
                        }
                    }
                }
            }
        }

    }
}
