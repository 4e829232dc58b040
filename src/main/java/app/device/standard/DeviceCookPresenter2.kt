/*
 * Drives a standardized-device screen from two inputs: MQTT messages, which onCommandWithType
 * parses with Gson and hands to the attached view, and repository requests, whose subscriptions
 * are all registered with addDisposable. Most request methods call showEmpty first, and their
 * callbacks call hideLoading and then one view setter. Failures mostly share one mapping: an
 * ApiException shows its own code, any other throwable shows -1, and a response whose success flag
 * is false shows its msg and code, or empty text and 0 when absent. Outgoing commands are
 * published through DeviceMqttManager, and any answer arrives through onCommandWithType.
 */
package app.device.standard

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.SchedulerUtils
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPotProperty
import io.reactivex.functions.Consumer
import android.util.Log
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyList
import app.data.db.StandardCollectionRepository
import app.device.util.DeviceMqttManager
import app.module.choose.ApiException
import app.presenter.PropertyPresenter
import app.view.standard.StdDeviceView
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Presenter for a standardized cooking device; it routes MQTT report and query replies to the view
 * and wraps the StandardCollectionRepository calls that load, toggle and cache device data.
 */
class DeviceCookPresenter2(context: Context): PropertyPresenter<StdDeviceView>(context){

    /**
     * The container is built on first access and belongs to this presenter, so the singleton
     * repository, made with the constructor's context, is shared only by this presenter's calls.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<StandardCollectionRepository>() with singleton { StandardCollectionRepository(context) }
    }

    /**
     * Resolved from the kodein container above when first used.
     */
    private val mModel: StandardCollectionRepository by instance()
    /** The repository the save consumers store second pages and properties in. */
    val model: StandardCollectionRepository get() = mModel
    /**
     * The base handler runs before anything else, even when no view is attached. With type "a" and
     * mac "b", the topic matched below is "/laike/a/b/json/SER/APP".
     */
    override fun onCommandWithType(type: String, mac: String, cmd: String, topic: String, message: String) {
        super.onCommandWithType(type, mac, cmd, topic, message)
        Log.d("DeviceCookMQTT", "mac------$mac--------msg!!======$message")
        val mView = view ?: return
        // Only messages sent from the server to the app on this device's topic are handled
        if (topic == String.format("/laike/%1s/%2s/json/SER/APP", type, mac)) {
            // Any other cmd is dropped. The payload is parsed into the bean matching cmd, and
            // malformed JSON makes Gson throw here.
            when(cmd){
                "report" -> mView.showReport(Gson().fromJson(message, StdReportBean::class.java))
                "queryAck" -> mView.showQueryAck(Gson().fromJson(message, StdQueryAckBean::class.java))
            }
        }
    }

    /**
     * Sends addStdCollection for the device and menu, then passes the returned data and index to
     * setStdValueAt. Nothing is requested when no view is attached. Both callbacks act on the view
     * captured here, even if the presenter's view changes before the reply arrives.
     */
    fun loadState(deviceId: String, menuId: String, index: Int){
        view?.apply {
            showEmpty()
            addDisposable(mModel.addStdCollection(deviceId, menuId).subscribe({
                hideLoading()
                setStdValueAt(it.data, index)
            }, {
                hideLoading()
                when(it){
                    is ApiException -> {
                        showError("", it.code)
                    }
                    else -> {
                        showError("", -1)
                    }
                }
            }))
        }
    }

    /**
     * Sends removeStdCollection and on success ignores the payload, calling setStdToggle(true,
     * index). Unlike loadState, the request goes out even with no view. The callbacks re-read
     * view, so a reply after detach reaches no screen.
     */
    fun controlState(deviceId: String, menuId: String, index: Int){
        view?.showEmpty()
        addDisposable(mModel.removeStdCollection(deviceId, menuId).subscribe({
            view?.hideLoading()
            view?.setStdToggle(true, index)
        }, {
            view?.apply {
                hideLoading()
                when(it){
                    is ApiException -> {
                        showError("", it.code)
                    }
                    else -> {
                        showError("", -1)
                    }
                }
            }
        }))
    }

    /**
     * Fetches getStdCollectionState and passes its data to setStdEnabled. queryStateValue below
     * makes the same request but routes the data to setStdFlagAt with an index.
     */
    fun queryState(deviceId: String, menuId: String){
        view?.apply {
            showEmpty()
            addDisposable(mModel.getStdCollectionState(deviceId, menuId).subscribe({
                hideLoading()
                setStdEnabled(it.data)
            }, {
                hideLoading()
                when(it){
                    is ApiException -> {
                        showError("", it.code)
                    }
                    else -> {
                        showError("", -1)
                    }
                }
            }))
        }
    }

    fun queryStateValue(deviceId: String, menuId: String, index: Int){
        view?.apply {
            showEmpty()
            addDisposable(mModel.getStdCollectionState(deviceId, menuId).subscribe({
                hideLoading()
                setStdFlagAt(it.data, index)
            }, {
                hideLoading()
                when(it){
                    is ApiException -> {
                        showError("", it.code)
                    }
                    else -> {
                        showError("", -1)
                    }
                }
            }))
        }
    }

    /**
     * If the success flag is true, the data goes to showOtherMenu. If it is false, the server's
     * msg and code are shown. A thrown error shows the ApiException code or -1.
     */
    fun loadMenu(menuId: String) {
        view?.showEmpty()
        addDisposable(mModel.getStdOtherMenuDetail(menuId).subscribe({
            view?.apply {
                hideLoading()
                if (it.success){
                    showOtherMenu(it.data!!)
                }else{
                    showError(it.msg ?: "", it.code ?: 0)
                }
            }
        }, {
            view?.apply {
                hideLoading()
                when(it){
                    is ApiException -> {
                        showError("", it.code)
                    }
                    else -> {
                        showError("", -1)
                    }
                }
            }
        }))
    }

    /**
     * Unlike loadMenu, every outcome fills the slot at index: the data on success, and null on a
     * false success flag or a thrown error. An attached view therefore always receives a
     * showOtherMenuAt call for that index.
     */
    fun loadMenuWithIndex(menuId: String, index: Int){
        view?.showEmpty()
        addDisposable(mModel.getStdOtherMenuDetail(menuId).subscribe({
            view?.apply {
                hideLoading()
                if (it.success){
                    showOtherMenuAt(it.data, index)
                }else{
                    showError(it.msg ?: "", it.code ?: 0)
                    showOtherMenuAt(null, index)
                }
            }
        }, {
            view?.apply {
                hideLoading()
                showOtherMenuAt(null, index)
                when(it){
                    is ApiException -> {
                        showError("", it.code)
                    }
                    else -> {
                        showError("", -1)
                    }
                }
            }
        }))
    }

    /**
     * The success handler runs inside view?.apply, so the property is stored only if a view is
     * attached when the reply arrives. Only the error path calls hideLoading.
     */
    fun saveProperties(propertyId: Int){
        // Fetch and store the property definition only when it is not cached locally
        val list = mModel.queryProperties(propertyId)
        if (list === null || list.isEmpty()){
            addDisposable(
                    mModel.getStdProductProperties(propertyId)
                            .subscribe({
                                view?.apply {
                                    if (it.success){
                                        val property = it.data!!
                                        val propertyDB = StdPropertyDB()
                                        // productId comes from UserInfo.device, not from the
                                        // response or from propertyId.
                                        propertyDB.productId = UserInfo.device.productId.toInt()
                                        propertyDB.propertyId = propertyId
                                        propertyDB.editable = property.editable
                                        propertyDB.propertyType = property.propertyType
                                        propertyDB.propertyName = property.propertyName
                                        propertyDB.cmdId = property.cmdId
                                        propertyDB.byteLen = property.byteLen
                                        propertyDB.identify = property.identify
                                        propertyDB.type = property.type
                                        // Nullable fields are stored with fixed defaults of empty
                                        // text, 0 or 0F. subProperties is saved as the Gson JSON
                                        // of a StdPropertyList, which wraps an empty list when the
                                        // field is absent.
                                        propertyDB.bounds = property.bounds ?: ""
                                        propertyDB.multiple = property.multiple ?: 0F
                                        propertyDB.unit = property.unit ?: ""
                                        propertyDB.rw = property.rw ?: 0
                                        propertyDB.description = property.description ?: ""
                                        propertyDB.step = property.step ?: ""
                                        propertyDB.dataProcess = property.dataProcess ?: 0
                                        propertyDB.charcodec = property.charcodec ?: ""
                                        propertyDB.cmdIdString = property.cmdIdString ?: ""
                                        propertyDB.subProperties = Gson().toJson(StdPropertyList(property.subProperties ?: mutableListOf()))
                                        mModel.saveStdProperty(propertyDB)
                                    }else{
                                        showError(it.msg ?: "", it.code ?: 0)
                                    }
                                }
                            }, {
                                view?.apply {
                                    hideLoading()
                                    when(it){
                                        is ApiException -> {
                                            showError("", it.code)
                                        }
                                        else -> {
                                            showError("", -1)
                                        }
                                    }
                                }
                            })
            )
        }
    }

    /** Shows the product's pot keys with showStringList; a failed answer goes to showError. */
    fun initPotList(productId: Int) {
        // The view is read when each callback fires, so results that arrive after detach are
        // dropped.
        addDisposable(mModel.loadPotKeys(productId, { view?.showStringList(it) }, { msg, code -> view?.showError(msg, code) }))
    }

    /** Shows the second page with this image id with showSecondDetail; failures go to showError. */
    fun initDetails(secondImageId: String) {
        addDisposable(mModel.loadSecondDetail(secondImageId, { view?.showSecondDetail(it) }, { msg, code -> view?.showError(msg, code) }))
    }

    /**
     * Asks the device for its current_status; the queryAck reaches showQueryAck.
     */
    fun getDeviceStd(type: String, mac: String) {
        // Math.random() lies in [0, 1), so the id is 1 to 99; for example, 0.5 gives 50.5, which
        // truncates to 50. Ids are random, so two queries may share one.
        val queryBean = StdQueryBean(StdQueryBean.DataBean((Math.random() * 99 + 1).toInt(),
                StdQueryBean.DataBean.ParamsBean(listOf("current_status"))))
        DeviceMqttManager.publish(type, mac, DeviceMqttManager.toJson(queryBean))
    }

    /**
     * Loads one property by id and binds it to the button and its value text; a failure goes to
     * showError.
     */
    fun getSetPropertyDetail(propertyId: Int, btnView: View, textView: TextView) {
        view?.showEmpty()
        // Calls myService directly and applies ioToMain here, instead of going through a
        // repository wrapper. A true success flag with null data still counts as a failure. A
        // thrown error shows its own message, or empty text, with -1 and does not map ApiException
        // codes.
        addDisposable(mModel.myService.getProductPropertyById(propertyId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { bean ->
                view?.hideLoading()
                val data = bean.data
                if (bean.success && data != null) view?.bindProperty(data, btnView, textView) else view?.showError(bean.msg ?: "", bean.code ?: 0)
            }, Consumer<Throwable> { t ->
                view?.hideLoading()
                view?.showError(t.message ?: "", -1)
            }))
    }

    /**
     * Serializes the set bean and publishes it to the device. No view call follows.
     */
    fun sendSetCommand(type: String, mac: String, stdSetBean: StdSetBean){
        DeviceMqttManager.publish(type, mac, DeviceMqttManager.toJson(stdSetBean))
    }
}
