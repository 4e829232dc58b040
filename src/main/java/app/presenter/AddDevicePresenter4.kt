/*
 * Drives the device-binding screen: it binds a device by serial number through AddDeviceRepo and
 * listens on MQTT for the device's network-config replies. Both bind calls first call showEmpty,
 * keep the disposable with the presenter and route the result to the two nested handlers, which
 * hide loading and then either clear the timer or show an error code. subscribeNetConfigTopic and
 * removeSubscribe must get the same ssid so the same topic is opened and closed.
 */
package app.presenter

import android.content.Context
import app.data.store.AddDeviceRepo
import app.device.util.DeviceMqttManager
import app.module.choose.ApiException
import app.rx2.IoMainTransformer
import app.view.TimerListView
import com.pelralia.thesuns.mqtt.model.ConnectBean
import com.pelralia.thesuns.mqtt.model.SingleConnectBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 绑定设备时，绑定接口的MVP逻辑处理
 *
 * */
class DeviceConnectPresenter(context: Context) : PropertyPresenter<TimerListView>(context) {

    /**
     * The repository is a singleton within this presenter's own lazily built container, so
     * queryDeviceInfo and getStandardCode share one AddDeviceRepo.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<AddDeviceRepo>() with singleton {
            AddDeviceRepo()
        }
    }

    private val mModel by instance<AddDeviceRepo>()

    fun queryDeviceInfo(sn: String) {
        // With no view attached, nothing is requested.
        view?.apply {
            showEmpty()
            val disposable = mModel.addDevice(sn)
                .subscribe(BindSuccessHandler(this), BindErrorHandler(this))
            addDisposable(disposable)
        }
    }

    /**
     * Binds a standard (template) device by its serial number through the api2 bind, under the
     * name chosen for it; the answer (a CodeBean) reaches the view as queryDeviceInfo's does.
     */
    fun getStandardCode(sn: String) {
        view?.apply {
            showEmpty()
            addDisposable(mModel.myService.bindDevice(UserInfo.addDeviceInfo.name, sn).compose(IoMainTransformer())
                .subscribe(BindSuccessHandler(this), BindErrorHandler(this)))
        }
    }

    fun subscribeNetConfigTopic(ssid: String) {
        // For productId P1 and ssid home the topic is /laike/P1/home/DEV/APP/netConfig; the same
        // productId must still be set when removeSubscribe runs.
        val topic = String.format(
            "/laike/%1s/%2s/DEV/APP/netConfig",
            UserInfo.addDeviceInfo.productId, ssid
        )
        DeviceMqttManager.subscribe(topic, this)
    }

    /** Stops listening on the netConfig topic that subscribeNetConfigTopic opened for this ssid. */
    fun removeSubscribe(ssid: String) {
        unsubscribeTopic("/laike/%1s/%2s/DEV/APP/netConfig", UserInfo.addDeviceInfo.productId, ssid)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.apply {
            val gson = Gson()
            // resetWifi replies carry the MAC under params and netConfig replies under data, so
            // each is parsed with its own bean; other commands are ignored.
            when (cmd) {
                "resetWifi" -> {
                    val tempMac = gson.fromJson(message, ConnectBean::class.java).params.mac
                    showTimer(tempMac)
                }
                "netConfig" -> {
                    val tempMac = gson.fromJson(message, SingleConnectBean::class.java).data.mac
                    showTimer(tempMac)
                }
            }
        }
    }

    class BindSuccessHandler<T>(private val view: TimerListView) : Consumer<T> {
        override fun accept(t: T) {
            view.hideLoading()
            view.onTimerCleared()
        }
    }

    class BindErrorHandler<T>(private val view: TimerListView) : Consumer<T> {
        override fun accept(t: T) {
            // Errors that are not an ApiException are reported with code -1, so the view gets a
            // code in every case.
            val error = t as Throwable
            view.hideLoading()
            if (error is ApiException) {
                view.showError("", error.code)
            } else {
                view.showError("", -1)
            }
        }
    }

}
