/*
 * Sends version queries to a device, reads stored versions from DeviceVersionRepo and sends device
 * messages on to the view. queryDtuVersion and queryMcuVersion publish a request naming one
 * property through publishDown. The device's answer comes back in onCommand, which passes each
 * version it finds to the view. requestMcuVersion and requestDtuVersion read the stored values
 * through getVersion with type 2 and type 1. Every callback first checks that a view is still
 * attached.
 */
package app.presenter

import android.content.Context
import app.view.LoginStateView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.DtuBean
import com.pelralia.thesuns.mqtt.model.McuBean
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import app.data.store.DeviceVersionRepo
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import java.sql.SQLException
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * DeviceMorePresenter : 设备更多界面Presenter类
 */
class DeviceMorePresenter(context: Context) : PropertyPresenter<LoginStateView>(context) {
    /**
     * The model is bound with a provider, so each lookup builds a new DeviceVersionRepo; the lazy
     * Kodein defers that until mModel is first read.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceVersionRepo>() with provider { DeviceVersionRepo(context) }
    }
    private val mModel: DeviceVersionRepo by instance()
    fun getModel(): DeviceVersionRepo = mModel

    fun queryDtuVersion(deviceType: String, mac: String) {
        // The serialized request lists only the property name, so the device is asked for that one
        // value.
        val dtu = QueryTempBean(
            params = QueryTempBean.ParamsBean(arrayListOf("dtuVersion"))
        )
        publishDown(deviceType, mac, Gson().toJson(dtu))
    }

    fun queryMcuVersion(deviceType: String, mac: String) {
        val mcu = QueryTempBean(
            params = QueryTempBean.ParamsBean(arrayListOf("mcuVersion"))
        )
        publishDown(deviceType, mac, Gson().toJson(mcu))
    }

    fun requestMcuVersion() {
        this.view?.also {
            // A stored bean without a version shows as "0.0". Errors are dropped by the empty
            // handler. The subscription goes to addDisposable.
            val disposable = mModel.getVersion(2)
                .subscribe(Consumer { bean ->
                    it.onPasswordError(bean!!.version ?: "0.0")
                }, Consumer<Throwable> { })
            addDisposable(disposable)
        }
    }

    fun requestDtuVersion() {
        this.view?.also {
            val disposable = mModel.getVersion(1)
                .subscribe(Consumer { bean ->
                    it.onAccountError(bean!!.version ?: "0.0")
                }, Consumer<Throwable> { })
            addDisposable(disposable)
        }
    }

    override fun onDestroy() {
        // The only step on destroy is telling the view onSaved.
        this.view?.onSaved()
    }

    override fun onOnlineChanged(mac: String, state: Boolean) {
        this.view?.onToggle(mac, state)
    }

    @Throws(SQLException::class, JSONException::class)
    override fun onCommand(mac: String, cmd: String, message: String) {
        // Messages that arrive after the view has detached are ignored. Commands other than the
        // two below are ignored too.
        val view = this.view ?: return
        val gson = Gson()
        when (cmd) {
            "relayOta" -> {
                view.hideLoading()
                // The loading indicator is hidden first, and the flag is the isResultOk result for
                // the raw message.
                view.setLoginFlag(mac, isResultOk(message))
            }
            "property" -> {
                val mode = gson.fromJson(message, DeviceCookState::class.java).params.cookingType
                // Negative cooking types are not forwarded: -1 is skipped and 2 is saved for that
                // mac.
                if (mode >= 0) view.saveValue(mac, mode)
                // One property message can carry both versions, so each key is checked on its own
                // and may fire both callbacks. Each check parses the message again into its own
                // bean.
                val properties = parseParamKeys(message)
                if (containsAny(properties, "mcuVersion")) {
                    val mcu = gson.fromJson(message, McuBean::class.java).params
                    view.onLoginSuccess2(mac, mcu.mcuVersion)
                }
                if (containsAny(properties, "dtuVersion")) {
                    val dtu = gson.fromJson(message, DtuBean::class.java).params
                    view.onAccountSet(mac, dtu.dtuVersion)
                }
            }
        }
    }

}
