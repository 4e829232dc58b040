package app.presenter

import android.content.Context
import app.data.store.PlainRepo
import app.module.choose.ApiException
import app.util.SchedulerUtils
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.view.ShortcutControlView
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Translates device property messages into view updates, keyed by mac.
 */
class DeviceDetailPresenter(context: Context): PropertyPresenter<ShortcutControlView>(context) {

    override val kodein = Kodein {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }

    private val mModel: PlainRepo by instance()

    /**
     * Loads the recipe the device is cooking, by its menu key, and hands its raw JSON with the
     * reported step to showShortcutCook; failures go to showError.
     */
    fun getCookingManage(menuKey: String, second: Boolean, step: CookBean) {
        val device = UserInfo.device
        addDisposable(mModel.myService.getMenuByKey(menuKey, device.type, device.deviceTypeModel, second, device.mac)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({ body ->
                    view?.showShortcutCook(body.string(), step)
                }, { e ->
                    view?.showError("", if (e is ApiException) e.code else -1)
                }))
    }

    /**
     * Online state changes are forwarded only while a view is attached.
     */
    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.setShortcutControlFlag(mac, online)
    }

    override fun onCommand(
            mac: String,
            cmd: String,
            message: String
    ) {
        val view = view ?: return
        // Only "property" commands are handled. Other commands are ignored.
        when(cmd) {
            "property" -> {
                val gson = Gson()
                val cookingType = gson.fromJson(message, DeviceCookState::class.java).params.cookingType
                // Negative cooking types are not forwarded to the view.
                if (cookingType >= 0) view.setShortcutControlValue(mac, cookingType)
                // The branch is chosen from the set of parameter keys in the message.
                val keys = parseParamKeys(message)
                // containsAll matches the exact key set, so each message is parsed as the one
                // bean whose keys it has.
                when {
                    // A full state report with all seven keys is parsed as CookBean.
                    containsAll(keys, "cookingTime", "motorStatus", "rotation", "switch", "temp", "actualTemp", "cookbookStep") -> {
                        val cookBean = gson.fromJson(message, CookBean::class.java)
                        view.showShortcutState(mac, cookBean)
                    }
                    // Just temp and cookingTime; with switch, rotation and motorStatus too, the
                    // message is a device start, below.
                    containsAll(keys, "temp", "cookingTime") -> {
                        val cookBean = gson.fromJson(message, CookBean::class.java)
                        view.setShortcutRange2(mac, cookBean.params.temp, cookBean.params.cookingTime)
                    }
                    containsAll(keys, "temp", "switch", "rotation", "motorStatus", "cookingTime") -> {
                        val bean = gson.fromJson(message, DeviceStartResultBean::class.java)
                        view.onShortcutDevice(mac, bean)
                    }
                    // Just cookingTime and switch is knead data; with cookbookStep, shortcut
                    // control data.
                    containsAll(keys, "cookingTime", "switch") -> {
                        val kneadBean = gson.fromJson(message, KneadBean::class.java)
                        view.showShortcutKnead(mac, kneadBean)
                    }
                    containsAll(keys, "cookingTime", "switch", "cookbookStep") -> {
                        val shortcutDataBean = gson.fromJson(message, ShortcutDataBean::class.java)
                        view.showShortcutControl(mac, shortcutDataBean)
                    }
                }
            }
        }
    }
}
