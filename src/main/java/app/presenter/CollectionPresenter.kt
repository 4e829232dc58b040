/*
 * Drives a device's cook start and a menu's collection mark from one screen. Requests to
 * CollectionRepository report back to the StartView through hideLoading and a setter, with errors
 * going to CodeErrorConsumer2, and each subscription is kept with addDisposable. Cooking is
 * started by publishing a JSON command through publishDown inherited from PropertyPresenter; the
 * device's replies come back through onOnlineChanged and onCommand once bindDevice has subscribed
 * to it.
 */
package app.presenter

import android.content.Context
import app.data.store.CollectionRepository
import app.device.util.CommonUtils
import app.view.StartView
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mqtt.model.CookStartBean
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.StepBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CollectionPresenter(context: Context) : PropertyPresenter<StartView>(context) {
    /**
     * One CollectionRepository is shared for this presenter's lifetime through its lazy container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CollectionRepository>() with singleton { CollectionRepository() }
    }

    private val mModel: CollectionRepository by instance()

    /**
     * weight and menuKey travel with menuId in the single parameter entry; cookingType sits beside
     * that list, not inside it.
     */
    fun startCooking(
            type: String,
            mac: String,
            menuId: String,
            menuKey: String,
            url: String,
            weight: Long,
            cookingType: Int
    ) {
        val cookBean = CookStartBean(
                listOf(
                        CookStartBean.ParamsBean(
                                menuId,
                                CommonUtils.buildMenuUrl(
                                        url,
                                        CommonUtils.hasUserInfo()
                                ),
                                weight,
                                menuKey
                        )
                ), cookingType
        )
        val data = Gson().toJson(cookBean)
        publishDown(type, mac, data)
    }

    /**
     * Listens on the device's topics so its online changes and state reports reach the view.
     */
    fun bindDevice(type: String, mac: String) {
        subscribeDevice(type, mac)
    }

    /**
     * Asks the device for its state again and shows the online flag last known for it.
     */
    fun refreshDevice(type: String, mac: String) {
        sendTempQuery(type, mac)
        view?.onToggle(mac, online)
    }

    /**
     * Reports whether this menu is collected on the device through setStartReady.
     */
    fun getCollectionState(deviceId: String, menuId: String) {
        addDisposable(mModel.getCollectionState(deviceId, menuId).subscribe({ bean ->
            view?.run {
                hideLoading()
                setStartReady(bean.collected)
            }
        }, CodeErrorConsumer2<Throwable>(this)))
    }

    /**
     * Marks the menu as collected; success reaches the view through setStartFlag.
     */
    fun collect(deviceId: String, menuId: String) {
        // Loading is shown here, whereas getCollectionState only hides it on success.
        view?.showLoading()
        addDisposable(mModel.collection(deviceId, menuId)
                .subscribe(CodeSendSuccessConsumer<CodeBean>(this), CodeErrorConsumer2<Throwable>(this)))
    }

    /**
     * Removes the collection mark; the reply's success flag reaches the view through setStartOn.
     */
    fun cancelCollect(deviceId: String, menuId: String) {
        view?.showLoading()
        addDisposable(mModel.cancelCollection(deviceId, menuId).subscribe({ bean ->
            view?.run {
                hideLoading()
                setStartOn(bean.success)
            }
        }, CodeErrorConsumer2<Throwable>(this)))
    }

    /**
     * Only tells the view through onSaved.
     */
    override fun onDestroy() {
        view?.onSaved()
    }

    /**
     * Online changes go straight to the view with the reporting mac.
     */
    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.onToggle(mac, online)
    }

    /**
     * Only the property command is read, and only while a view is attached; any other cmd is
     * ignored.
     */
    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.let {
            val gson = Gson()
            when (cmd) {
                "property" -> {
                    val deviceCookState = gson.fromJson(message, DeviceCookState::class.java)
                    val cookingType = deviceCookState.params.cookingType
                    // Negative cooking types are not saved.
                    if (cookingType >= 0) {
                        it.saveValue(mac, cookingType)
                    }
                    // Step handling needs both cookbookStep and cookingType among the keys
                    // parseParamKeys finds in the message; a report carrying only one of them
                    // stops after saving the cooking type.
                    val list = parseParamKeys(message)
                    if (containsAll(list, "cookbookStep", "cookingType")) {
                        val stepBean = gson.fromJson(message, StepBean::class.java)
                        val cookStep = stepBean.params.cookbookStep.step
                        val dataBean = gson.fromJson(message, CookBean::class.java)
                        // KAMCP101 treats step 2 as started and reports it with onStart2 and the
                        // parsed CookBean; for example step 2 with cookingType 3 calls onStart2,
                        // while cookingType 5 does nothing.
                        if (UserInfo.device.deviceType == "KAMCP101") {
                            if (cookStep == 2 && stepBean.params.cookingType != 5) {
                                val menuId = stepBean.params.cookbookStep.menuId
                                it.onStart2(mac, menuId, true, dataBean)
                            } else if (cookStep == 0) {
                                it.onStop2()
                            }
                        } else {
                            // Other device types report step 1, unless cookingType is 5, through
                            // onStartFailed; step 0 calls onStop2 on every type and any other step
                            // is ignored.
                            if (cookStep == 1 && stepBean.params.cookingType != 5) {
                                it.onStartFailed(mac, stepBean.params.cookbookStep.menuId, true)
                            } else if (cookStep == 0) {
                                it.onStop2()
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }
}
