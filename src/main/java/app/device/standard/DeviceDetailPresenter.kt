/*
 * Drives the device detail screen: it loads menus, templates, recipes and property definitions
 * over HTTP, and sends and receives device messages over MQTT. Each request is subscribed with a
 * consumer that writes its result to the attached StdCookView. Each request's Disposable goes to
 * addDisposable so it can be released together with the presenter. A property definition is stored
 * in the repository the first time it is needed. Incoming MQTT messages reach onCommandWithType,
 * which picks a bean type from the topic, the command and the keys in the message, then calls the
 * matching show method on the view.
 */
package app.device.standard

import android.content.Context
import android.view.View
import android.util.Log
import app.data.db.StandardMenuRepository
import app.device.util.DeviceMqttManager
import app.module.choose.ApiException
import app.presenter.PropertyPresenter
import app.util.SchedulerUtils
import app.view.standard.StdCookView
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyList
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import java.sql.SQLException

/**
 * 设备详情presenter
 */
class DeviceDetailPresenter(context: Context) : PropertyPresenter<StdCookView>(context) {

    /**
     * A provider binding, so every retrieval from this container builds a fresh
     * StandardMenuRepository for context.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<StandardMenuRepository>() with provider { StandardMenuRepository(context) }
    }

    /**
     * Resolved from kodein above; all HTTP calls and the property cache below go through this
     * repository.
     */
    val mModel: StandardMenuRepository by instance()

    /**
     * Fetches the menus of groupId for productId and hands them to showOtherMenuAt with
     * holderIndex passed through unchanged, so the view can place them in the right holder. A
     * failed response shows its message and code, using 0 when the code is absent. A thrown
     * ApiException shows its own code, and any other error shows -1.
     */
    fun requestStdMenu(productId: Int, groupId: Int, holderIndex: Int) {
        val disposable = mModel.myService.getOtherMenu(groupId.toString(), productId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe({
                    view?.apply {
                        if (it.success) {
                            showOtherMenuAt(it.data!!, holderIndex)
                        } else {
                            showError(it.msg ?: "", it.code?.toInt() ?: 0)
                        }
                    }
                }, {
                    view?.apply {
                        if (it is ApiException) {
                            showError("", it.code)
                        } else {
                            showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Stores the definition of propertyId for productId locally, fetching it over HTTP only when
     * queryProperties returns null or an empty list. A property already stored is left as it is,
     * and nothing is shown on the view.
     */
    fun cacheProperty(productId: Int, propertyId: Int) {
        val propertyList = mModel.queryProperties(propertyId)
        if (propertyList == null || propertyList.isEmpty()) {
            val responseDisposable = mModel.requestProperty(propertyId).subscribe({
                view?.apply {
                    if (it.success) {
                        // Copies the response into a StdPropertyDB row, turning each nullable
                        // field into an empty string or zero so those columns never hold null.
                        val property = StdPropertyDB()
                        property.productId = productId
                        property.propertyId = propertyId
                        property.editable = it.data!!.editable
                        property.propertyType = it.data!!.propertyType
                        property.propertyName = it.data!!.propertyName
                        property.cmdId = it.data!!.cmdId
                        property.byteLen = it.data!!.byteLen
                        property.identify = it.data!!.identify
                        property.type = it.data!!.type
                        property.bounds = it.data!!.bounds ?: ""
                        property.multiple = it.data!!.multiple ?: 0F
                        property.unit = it.data!!.unit ?: ""
                        property.rw = it.data!!.rw ?: 0
                        property.description = it.data!!.description ?: ""
                        property.step = it.data!!.step ?: ""
                        property.dataProcess = it.data!!.dataProcess ?: 0
                        property.charcodec = it.data!!.charcodec ?: ""
                        property.cmdIdString = it.data!!.cmdIdString ?: ""
                        // Sub-properties are kept as one JSON string of a StdPropertyList wrapper;
                        // a null list becomes an empty one, so the column holds a wrapped empty
                        // list rather than null.
                        val json = Gson().toJson(StdPropertyList(it.data!!.subProperties ?: mutableListOf()))
                        property.subProperties = json
                        // Saving happens inside view?.apply, so no row is written if no view is
                        // attached when the response arrives.
                        mModel.saveProperty(property)
                    } else {
                        showError(it.msg ?: "", it.code?.toInt() ?: 0)
                    }

                }
            }, {
                view?.apply {
                    if (it is ApiException) {
                        showError("", it.code)
                    } else {
                        showError("", -1)
                    }
                }
            })
            addDisposable(responseDisposable)
        }
    }

    /**
     * Loads the product's template (function areas, working states, images); DeviceDetailConsumer
     * stores it as the product's template row and shows it with showDeviceDetail.
     */
    fun getDeviceDetail(productId: Int) {
        view?.showLoading()
        addDisposable(mModel.myService.getDeviceTemplateDetail(productId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(DeviceDetailConsumer<Any>(this, productId), DetailErrorConsumer<Any>(this)))
    }

    /**
     * Publishes a property query on the device's down topic; the "property" answer reaches
     * onCommandWithType.
     */
    fun publishData(type: String, mac: String, bean: QueryTempBean) {
        // Gson with HTML escaping off writes characters such as '<', '>' and '=' as they are
        // instead of as unicode escapes.
        publishDown(type, mac, GsonBuilder().disableHtmlEscaping().create().toJson(bean))
    }

    /**
     * Loads the recipe the device is cooking, by its menu key; CookResponseConsumer hands its raw
     * JSON with the reported step to showCook.
     */
    fun getCookDetail(menuKey: String, step: CookBean) {
        // The device type, model and mac come from the current UserInfo.device, not from the
        // arguments.
        val device = UserInfo.device
        addDisposable(mModel.myService.getMenuByKey(menuKey, device.type, device.deviceTypeModel, false, device.mac)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(CookResponseConsumer(this, step), CookErrorConsumer(this)))
    }

    /**
     * Loads the product's second-page entry of this page type; PageTypeResponseHandler hands its
     * text (the second image id) to showStdText.
     */
    fun getSecondPage(productId: Int, pageType: Int) {
        addDisposable(mModel.myService.getSecondPageList(productId, pageType)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(PageTypeResponseHandler(this, pageType), ErrorViewConsumer<Throwable>(this)))
    }

    /**
     * Loads the standardized menu with this id; MenuConsumer shows it with showMenu.
     */
    fun getStdMenuDetail(menuId: String) {
        view?.showEmpty()
        addDisposable(mModel.getMenuDetail(menuId).subscribe(MenuConsumer<Any>(this), ErrorViewConsumer<Throwable>(this)))
    }

    /**
     * Loads one property by id; PropertyResponseHandler binds it to the view at position and
     * stores a copy.
     */
    fun getPropertyInfo(propertyId: Int, btnView: View, position: Int) {
        view?.showEmpty()
        addDisposable(mModel.myService.getProductPropertyById(propertyId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(PropertyResponseHandler(this, btnView, position, propertyId), ErrorViewConsumer<Throwable>(this)))
    }

    /**
     * Asks the device for its current_status through DeviceMqttManager; a queryAck that arrives on
     * the SER/APP topic is handled in onCommandWithType.
     */
    fun queryStatus(type: String, mac: String) {
        // The first field is a random integer from 1 to 99: Math.random() lies in [0, 1), so the
        // product lies in [1, 100) and toInt truncates it, e.g. 0.5 gives 50.5 and then 50.
        val queryBean = StdQueryBean(StdQueryBean.DataBean((Math.random() * 99 + 1).toInt(),
                StdQueryBean.DataBean.ParamsBean(listOf("current_status"))))
        DeviceMqttManager.publish(type, mac, DeviceMqttManager.toJson(queryBean))
    }

    /**
     * Publishes the set command as JSON through DeviceMqttManager, the same path StdMenuPresenter
     * uses.
     */
    fun sendSetCommand(type: String, mac: String, stdSetBean: StdSetBean) {
        DeviceMqttManager.publish(type, mac, DeviceMqttManager.toJson(stdSetBean))
    }

    @Throws(SQLException::class, JSONException::class)
    override fun onCommandWithType(type: String, mac: String, cmd: String, topic: String, message: String) {
        // The parent handler runs first, before the message is logged and dispatched to the view.
        super.onCommandWithType(type, mac, cmd, topic, message)
        Log.d("DeviceDetailMQTT", "mac------$mac--------msg!!======$message")
        // With no view attached, the message is dropped after the parent has seen it.
        view?.apply {
            // Builds this device's SER/APP topic, e.g. type "x" and mac "01" give
            // "/laike/x/01/json/SER/APP"; report and queryAck are handled only on that exact
            // topic.
            val template = String.format("/laike/%1s/%2s/json/SER/APP", type, mac)
            if (topic == template) {
                // Any other command on this topic is ignored.
                when (cmd) {
                    "report" -> {
                        val reportBean = Gson().fromJson<StdReportBean>(message, StdReportBean::class.java)
                        showReport(reportBean)
                    }
                    "queryAck" -> {
                        val queryAck = Gson().fromJson<StdQueryAckBean>(message, StdQueryAckBean::class.java)
                        showQueryAck(queryAck)
                    }
                }
            } else if (cmd == "property") {
                val gson = Gson()
                val cookType = gson.fromJson(message, DeviceCookState::class.java)
                val cookTypeId = cookType.params.cookingType
                // A negative cookingType skips setItemValue; zero and above update the item for
                // this mac.
                if (cookTypeId >= 0) {
                    setItemValue(mac, cookTypeId)
                }
                // The parameter keys decide which bean the whole message is parsed into. The
                // checks run from the largest key set to the smallest, and the else-if chain calls
                // at most one show method.
                val paramKeys = parseParamKeys(message)
                // containsAll matches the exact key set, so each message is parsed as the one
                // bean whose keys it has.
                if (containsAll(paramKeys, "cookingTime", "motorStatus", "rotation", "switch", "temp",
                                "actualTemp", "cookbookStep")) {
                    val deviceCook = gson.fromJson(message, CookBean::class.java)
                    showCookSetting(mac, deviceCook)
                } else if (containsAll(paramKeys, "temp", "switch", "rotation", "motorStatus", "cookingTime")) {
                    val deviceStart = gson.fromJson(message, DeviceStartResultBean::class.java)
                    showDeviceStart(mac, deviceStart)
                } else if (containsAll(paramKeys, "cookingTime", "switch")) {
                    val deviceKnead = gson.fromJson(message, KneadBean::class.java)
                    showKnead(mac, deviceKnead)
                } else if (containsAll(paramKeys, "cookingTime")) {
                    val timeTempBean = gson.fromJson(message, TimeTempBean::class.java)
                    showTimeTemp(mac, timeTempBean)
                } else if (containsAll(paramKeys, "cookingTime", "switch", "cookbookStep")) {
                    val shortcutBean = gson.fromJson(message, ShortcutDataBean::class.java)
                    showShortcut(mac, shortcutBean)
                }
            }
        }
    }

    /**
     * Enables or disables the device's item as it comes online or goes offline.
     */
    override fun onOnlineChanged(mac: String, isOnline: Boolean) {
        view?.setItemEnabled(mac, isOnline)
    }
}
