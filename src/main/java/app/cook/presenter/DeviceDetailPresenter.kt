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
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceNextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.rx2.IoMainTransformer
import okhttp3.ResponseBody
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class DeviceDetailPresenter(context: Context) : PropertyPresenter<DeviceInfoView>(context) {

    override val kodein: Kodein = Kodein.lazy {
        bind<DeployInfoStore>() with provider { DeployInfoStore(context) }
    }

    val mModel: DeployInfoStore by instance()

    /**
     * Shows the product's functions saved from the last load, then fetches them from the server
     * when nothing is saved or the saved copy is marked for update (the fetched copy is saved).
     */
    fun loadDeviceInfoFromDatabase(productId: String) {
        val saved = mModel.getMenuInfo2(productId)
        if (saved.isNotEmpty()) {
            view?.showDeviceInfo(Gson().fromJson(saved, DeviceInfoBean::class.java))
        }
        if (saved.isEmpty() || mModel.needsUpdate(productId)) {
            view?.let {
                it.showEmpty()
                addDisposable(mModel.getSingleDevice(productId)
                    .subscribe(DeviceInfoConsumer<DeviceInfoBean>(it, this, productId), DeviceMenuErrorConsumer(it)))
            }
        }
    }

    /** Loads the second-level menu of the current product for this cook mode; the view gets it through showDeviceNextMenu. */
    fun getNextMenuInfo(cookMode: Int) {
        view?.let {
            it.showEmpty()
            addDisposable(mModel.myService.getCookModeMenuInfo(UserInfo.device.productId, cookMode).compose(IoMainTransformer())
                .subscribe(DeviceNextMenuConsumer(it), DeviceMenuErrorConsumer(it)))
        }
    }

    /** Loads the detail of the menu with this id for the current product; the view gets it with the raw text. */
    fun getMenuDetail(menuId: String) {
        view?.let {
            it.showEmpty()
            addDisposable(mModel.myService.getSingleMenuDetail(UserInfo.device.productId, menuId).compose(IoMainTransformer())
                .subscribe(MenuDetailConsumer2<ResponseBody>(it), DeviceMenuErrorConsumer(it)))
        }
    }

    /** Asks the device for every value of its cooking state; the full answer reaches showDeviceState. */
    fun queryDeviceState(mac: String, productId: String) {
        publishWithTimeout(productId, mac, buildQueryJson(listOf("work_mode", "cook_temp_enum", "cook_time_s", "rest_time_s",
            "motor_mode", "start_pause", "cookbook_id", "cookbook_step", "current_temp", "key")))
    }

    /** Subscribes again to the device's online topic, so its current online state is delivered (onOnlineChanged). */
    fun requestOnlineState(productId: String, mac: String) {
        subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, mac)
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        viewGo { setItemEnabled(mac, online) }
        if (online) sendWorkModeQuery(UserInfo.device.productId, mac)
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
