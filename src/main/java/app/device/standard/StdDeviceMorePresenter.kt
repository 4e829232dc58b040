package app.device.standard

import android.content.Context
import app.presenter.PropertyPresenter
import app.view.standard.StdMoreDetailView
import app.device.util.DeviceMqttManager
import app.data.db.DeviceRepository
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.DtuBean
import com.pelralia.thesuns.mqtt.model.McuBean
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.sql.SQLException
import org.json.JSONException

/**
 * Presenter for the standard device detail screen: it turns MQTT property and relayOta messages
 * into view updates and exposes a lazily bound device repository.
 */
class StdDeviceMorePresenter(context: Context) : PropertyPresenter<StdMoreDetailView>(context) {

    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceRepository>() with singleton {
            DeviceRepository(context)
        }
    }
    private val mModel: DeviceRepository by instance()

    fun getModel(): DeviceRepository = mModel

    fun sendStandardSet(type: String, mac: String, stdSetBean: StdSetBean) {
        DeviceMqttManager.publish(type, mac, DeviceMqttManager.toJson(stdSetBean))
    }

    override fun onOnlineChanged(mac: String, isOnline: Boolean) {
        view?.onToggle(mac, isOnline)
    }

    override fun onDestroy() {
        view?.showEmpty()
    }

    @Throws(SQLException::class, JSONException::class)
    override fun onCommand(mac: String, cmd: String, message: String) {
        // Messages that arrive after the view is detached are dropped without being parsed.
        val view = view ?: return
        val gson = Gson()
        when (cmd) {
            "property" -> {
                val stateBean = gson.fromJson(message, DeviceCookState::class.java)
                val cookingType = stateBean.params.cookingType
                // A negative cookingType is not saved, so the view keeps its last stored value.
                if (cookingType >= 0) {
                    view.saveValue(mac, cookingType)
                }
                // Version fields are only parsed when the message carries them
                val keys = parseParamKeys(message)
                // The same message is parsed a second time into McuBean only when its params hold
                // an mcuVersion key.
                if (containsAny(keys, "mcuVersion")) {
                    val bean = gson.fromJson(message, McuBean::class.java)
                    view.showLabelPair(mac, bean.params.mcuVersion)
                }
                // This check is independent of the mcuVersion one, so one message can update both
                // labels.
                if (containsAny(keys, "dtuVersion")) {
                    val bean = gson.fromJson(message, DtuBean::class.java)
                    view.showNamePair(mac, bean.params.dtuVersion)
                }
            }
            "relayOta" -> {
                // Any relayOta reply ends the loading state; the item's check mark follows whether
                // the result is ok.
                view.hideLoading()
                view.setItemChecked(mac, isResultOk(message))
            }
        }
    }

}
