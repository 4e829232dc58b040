package app.cook.presenter

import android.content.Context
import app.data.store.menu.DeployInfoStore
import app.view.cook.DeviceInfoView
import com.pelralia.thesuns.mqtt.model.DeviceStateInfoBean
import com.pelralia.thesuns.mqtt.model.StdDeviceState
import com.pelralia.thesuns.mqtt.model.StdDeviceStateBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.presenter.PropertyPresenter
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class DeviceDetailPresenter(context: Context) : PropertyPresenter<DeviceInfoView>(context) {

    override val kodein: Kodein = Kodein.lazy {
        bind<DeployInfoStore>() with provider { DeployInfoStore(context) }
    }

    val mModel: DeployInfoStore by instance()

    override fun onOnlineChanged(mac: String, online: Boolean) {
        viewGo { setItemEnabled(mac, online) }
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        viewGo {
            val gson = Gson()
            when (cmd) {
                "queryAck" -> {
                    // A queryAck carries the work mode under params.value, unlike a report, which
                    // has it directly under params.
                    val workMode = gson.fromJson(message, StdDeviceStateBean::class.java).data.params.value.work_mode
                    // A missing work mode maps to -1, which is never passed to setItemValue.
                    val key = workMode?.value?.key ?: -1
                    if (key >= 0) {
                        setItemValue(mac, key)
                    }
                    // The full device state is shown only when the message has all of these keys,
                    // so a partial queryAck updates just the item value.
                    if (containsAll(parseValueKeys(message), "work_mode", "cook_temp_enum", "cook_time_s", "rest_time_s",
                                    "motor_mode", "start_pause", "cookbook_id", "cookbook_step", "current_temp", "key")) {
                        val queryBean = gson.fromJson(message, DeviceStateInfoBean::class.java)
                        showDeviceState(mac, queryBean)
                    }
                }
                "report" -> {
                    // A report can set both the work-mode and the cook-mode item; each is skipped
                    // when absent or negative.
                    val state = gson.fromJson(message, StdDeviceState::class.java)
                    val workKey = state.data.params.work_mode?.key ?: -1
                    val cookKey = state.data.params.cook_mode?.key ?: -1
                    if (workKey >= 0) {
                        setItemValue(mac, workKey)
                    }
                    if (cookKey >= 0) {
                        setItemValue(mac, cookKey)
                    }
                }
            }
        }
    }

    override fun onPropertyLoaded(db: StdPropertyDB, id: String, index: Int) {
        viewGo { showProperty(id, db) }
    }
}
