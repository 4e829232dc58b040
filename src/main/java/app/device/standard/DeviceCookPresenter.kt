/*
 * Drives a cook-menu screen from two sources: a repository lookup of a menu's details, and MQTT
 * traffic for one device. loadOtherMenu shows loading, fetches the menu and shows either the named
 * menu or an error, and CookErrorHandler handles thrown errors. listen must run first, because it
 * stores the type and MAC that refresh and reset publish to. It also subscribes to the topic whose
 * report and queryAck messages onCommandWithType parses and hands to the view.
 */
package app.device.standard

import android.content.Context
import android.util.Log
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import app.data.db.StandardCollectionRepository
import app.presenter.PropertyPresenter
import app.view.standard.StdOtherMenuView
import app.device.util.DeviceMqttManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceCookPresenter(context: Context) : PropertyPresenter<StdOtherMenuView>(context), KodeinAware {
    /**
     * The repository is built lazily and shared as a singleton within this presenter's own
     * container.
     */
    override val kodein : Kodein = Kodein.lazy {
        bind<StandardCollectionRepository>() with singleton { StandardCollectionRepository(context) }
    }
    val mModel: StandardCollectionRepository by instance()

    fun loadOtherMenu(menuId: String, pot: String) {
        view?.showLoading()
        val disposable = mModel
            .getStdOtherMenuDetail(menuId)
            .subscribe({ dbResponse ->
                if (view != null) {
                    view?.hideLoading()
                    if (dbResponse.success) {
                        // A successful response is assumed to carry data; null data throws here.
                        view?.showOtherMenuNamed(dbResponse.data!!, pot)
                    } else {
                        // A missing code falls back to 0 and a missing message to empty text.
                        view?.showError(dbResponse.msg.orEmpty(), dbResponse.code ?: 0)
                    }
                }
            }, CookErrorHandler<Any>(this@DeviceCookPresenter))
        addDisposable(disposable)
    }

    /**
     * These stay empty until listen runs, and refresh and reset publish with whatever is stored.
     */
    private var deviceType = ""
    private var deviceMac = ""

    /**
     * Remembers the device and subscribes to its server-to-app JSON topic, the one
     * onCommandWithType handles.
     */
    fun listen(type: String, mac: String) {
        deviceType = type
        deviceMac = mac
        subscribe2("/laike/%1s/%2s/json/SER/APP", type, mac)
    }

    /**
     * Asks the listened device for its current work mode; the queryAck comes back through
     * onCommandWithType.
     */
    fun refresh() {
        publishWithTimeout(deviceType, deviceMac, buildQueryJson(listOf("work_mode")))
    }

    /**
     * Sets the listened device's work mode back to standby (key 0).
     */
    fun reset() {
        val params = JsonObject().apply { addProperty("work_mode", 0) }
        // The random integer passed to DataBean lies in 1..99: Math.random() gives [0,1), times 99
        // plus 1 gives [1,100), and toInt truncates it.
        sendSetCommand(deviceType, deviceMac, StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), params)))
    }

    /**
     * 发布设置命令给设备
     */
    fun sendSetCommand(type: String, mac: String, stdSetBean: StdSetBean) {
        DeviceMqttManager.publish(type, mac, DeviceMqttManager.toJson(stdSetBean))
    }

    override fun onCommandWithType(type: String, mac: String, cmd: String, topic: String,
                                   message: String) {
        Log.d("DeviceCookMQTT", "mac------$mac--------msg!!======$message")
        val view = (view as? StdOtherMenuView) ?: return
        // The topic is rebuilt from the callback's own type and MAC, so only messages on the topic
        // listen subscribes pass, and other commands are ignored.
        val defaultTopic = String.format("/laike/%1s/%2s/json/SER/APP", type, mac)
        if (topic == defaultTopic) {
            when (cmd) {
                "report" -> {
                    val report = Gson().fromJson(message, StdReportBean::class.java)
                    view.showReport(report)
                }
                "queryAck" -> {
                    val queryAck = Gson().fromJson(message, StdQueryAckBean::class.java)
                    view.showQueryAck(queryAck)
                }
            }
        }
    }
}
