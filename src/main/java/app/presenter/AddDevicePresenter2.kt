/*
 * Drives the add-device flow for a ConnectionView. It publishes an add-device JSON message for a
 * device, binds a serial number through AddDeviceRepo, and turns device callbacks into view calls:
 * bind results, cooking-mode properties and online changes. Every view call goes through the
 * nullable view, so a callback that arrives with no view attached does nothing.
 */
package app.presenter

import android.content.Context
import app.data.store.AddDeviceRepo
import app.module.choose.ApiException
import app.view.ConnectionView
import com.pelralia.thesuns.mqtt.model.AddDeviceBean
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AddDevicePresenter2(context: Context) : PropertyPresenter<ConnectionView>(context) {

    /**
     * The repo is bound as a singleton inside this presenter's own container, so every use of
     * mModel in one presenter shares one AddDeviceRepo.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<AddDeviceRepo>() with singleton { AddDeviceRepo() }
    }

    private val mModel by instance<AddDeviceRepo>()


    /**
     * 发送添加设备消息
     */
    fun addDevice(type: String, mac: String, userName: String) {
        val addDeviceBean =
            AddDeviceBean(params = AddDeviceBean.ParamsBean(userName))
        val addDeviceJson =
            GsonBuilder().disableHtmlEscaping().create().toJson(addDeviceBean)
        publishDown(type, mac, addDeviceJson!!)
    }

    /**
     * Binds the connected device (by serial number) to the user on the server; on success the view
     * moves on to the result screen, on failure it shows the error (the ApiException code, or -1).
     */
    fun checkDevice(sn: String) {
        view?.showLoading()
        val disposable = mModel.addDevice(sn).subscribe({
            view?.apply {
                hideLoading()
                onDisconnected()
            }
        }, { e ->
            view?.apply {
                hideLoading()
                showError("", if (e is ApiException) e.code else -1)
            }
        })
        addDisposable(disposable)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.let {
            val gson = Gson()
            when(cmd) {
                "bindResult" -> {
                    // A message such as {"result":0} reports success and any other number reports
                    // a failed bind; a missing or non-integer result makes getInt throw.
                    val result = JSONObject(message).getInt("result")
                    it.onDeviceConnected(mac, result == 0)
                }
                "property" -> {
                    //料理模式
                    val payEntity = gson.fromJson(message, DeviceCookState::class.java)
                    val cookingType = payEntity.params.cookingType
                    // Negative cooking types, for example -1, are skipped and not saved.
                    if (cookingType >= 0) {
                        it.saveValue(mac, cookingType)
                    }
                }
            }
        }
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.onToggle(mac, online)
    }

    override fun onDestroy() {
        view?.onSaved()
    }

}
