package app.device.standard

import android.content.Context
import android.view.View
import app.util.SchedulerUtils
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMoreBtnList
import com.pelralia.thesuns.mvp.model.bean.standradization.StdMoreDetailBean
import io.reactivex.functions.Consumer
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

    /**
     * Shows the more-page buttons kept (as StdMoreBtnList JSON) in the product's stored template
     * row; with none stored they are asked from the server. A failed request goes to showError.
     */
    fun loadTemplateTypes(productId: Int) {
        val stored = mModel.getTemplateTypes(productId)?.firstOrNull()?.btnList ?: ""
        if (stored.isNotEmpty()) {
            view?.showMoreDetail(StdMoreDetailBean(productId, Gson().fromJson(stored, StdMoreBtnList::class.java).list, null))
            return
        }
        addDisposable(mModel.myService.stdMoreDetail(productId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { bean ->
                val data = bean.data
                if (bean.success && data != null) view?.showMoreDetail(data) else view?.showError(bean.msg ?: "", bean.code ?: 0)
            }, Consumer<Throwable> { t -> view?.showError(t.message ?: "", -1) }))
    }

    /**
     * Asks the device for its own version, 2 = MCU, 1 = DTU; the "property" reply reaches
     * showLabelPair (mcuVersion) or showNamePair (dtuVersion) through onCommand.
     */
    fun queryDevice(type: String, mac: String, versionType: Int) {
        val key = if (versionType == 2) "mcuVersion" else "dtuVersion"
        publishDown(type, mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(arrayListOf(key)))))
    }

    /**
     * Asks the server for the latest MCU version (type 2) and shows it with showTitle; errors are
     * dropped.
     */
    fun queryVersion(type: Int) {
        addDisposable(mModel.fetchVersion(type)
            .subscribe(Consumer { bean -> view?.showTitle(bean.version ?: "0.0") }, Consumer<Throwable> { }))
    }

    /**
     * Asks the server for the latest DTU version (type 1) and shows it with showDescription;
     * errors are dropped.
     */
    fun queryUpdate(type: Int) {
        addDisposable(mModel.fetchVersion(type)
            .subscribe(Consumer { bean -> view?.showDescription(bean.version ?: "0.0") }, Consumer<Throwable> { }))
    }

    /**
     * Loads one property by id and binds it to the button at position; a failure goes to
     * showError.
     */
    fun loadData(propertyId: Int, btnView: View, position: Int) {
        view?.showEmpty()
        addDisposable(mModel.myService.getProductPropertyById(propertyId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { bean ->
                view?.hideLoading()
                val data = bean.data
                if (bean.success && data != null) view?.bindPropertyAt(data, btnView, position) else view?.showError(bean.msg ?: "", bean.code ?: 0)
            }, Consumer<Throwable> { t ->
                view?.hideLoading()
                view?.showError(t.message ?: "", -1)
            }))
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
