/*
 * Drives the cooking-control screen. REST calls through services and mModel load menu details,
 * cloud-list status and cook-menu state, and each reports back to the attached CookControlView;
 * foods move in and out of the basket through MenuFoodStore. Every subscription is passed to
 * addDisposable. Device traffic arrives through onCommand, where queryAck and report messages are
 * parsed with Gson, work and cook mode keys are saved per mac, and temperatures are shown. When
 * the reported cook mode matches cookMode, the start_pause key picks the control update, while
 * sendCookParams publishes set commands the other way.
 */
package app.cook.presenter

import android.content.Context
import com.pelralia.thesuns.mqtt.model.CookControlBean
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.Data
import com.pelralia.thesuns.mqtt.model.DeviceStateInfoBean
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.StdDeviceState
import com.pelralia.thesuns.mqtt.model.StdDeviceStateBean
import app.data.store.menu.MenuFoodStore
import com.pelralia.thesuns.mvp.model.single.SingleCookDetailModel
import app.presenter.PropertyPresenter
import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.FoodDb
import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import okhttp3.ResponseBody
import app.view.cook.CookControlView
import app.module.choose.ApiException
import app.device.util.DeviceMqttManager
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.sql.SQLException

class SingleCookPresenter(context: Context)
    : PropertyPresenter<CookControlView>(context) {

    /**
     * Both bindings are created lazily on first lookup and kept as singletons for this presenter's
     * container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleCookDetailModel>() with singleton { SingleCookDetailModel() }
        bind<MenuFoodStore>() with singleton { MenuFoodStore(context) }
    }
    private val mModel: SingleCookDetailModel  by instance()
    private val mFoodModel: MenuFoodStore by instance()

    /**
     * The cook mode the screen last saw (set by the cooking screens); the cook_mode branch in "report" runs only when
     * the device reports this cook_mode key.
     */
    var cookMode = 0

    /** The REST services for the menu detail and cloud calls. */
    private val services = ServiceContainer()

    /** Loads the child menus (one per flavor, with their steps) of the menu with this id; the view gets them and the raw text. */
    fun loadMenuWithSteps(id: String) {
        // The request is sent even with no view attached; only showEmpty is skipped.
        view?.showEmpty()
        addDisposable(services.myService.getSingleChildMenus(id).compose(IoMainTransformer())
            .subscribe(MenuDetailConsumer<ResponseBody>(this), DetailErrorConsumer2<Throwable>(this)))
    }

    /** Asks whether this menu is in the device's cloud list; the view gets the answer through setSoundOn. */
    fun loadStatusText(deviceId: String, menuId: String) {
        // Unlike loadMenuWithSteps, no request is made at all when no view is attached.
        view?.let {
            addDisposable(services.myService.getOneCloudStatus(deviceId, menuId).compose(IoMainTransformer())
                .subscribe(SingleStateConsumer<SingleStateBean>(it), StateErrorConsumer<Throwable>(it)))
        }
    }

    /** Adds this menu to the device's cloud list; the view hears the result through setPowerState. */
    fun addCloudMenu(deviceId: String, menuId: String) {
        // The success lambda reads the current view, so a detached screen is skipped rather than
        // touched.
        view?.showEmpty()
        addDisposable(services.myService.setOneCloudStatus(deviceId, menuId, true).compose(IoMainTransformer())
            .subscribe({ result -> view?.apply { hideLoading(); setPowerState(result.success) } },
                CookPresenterErrorConsumer<Throwable>(this)))
    }

    /** Takes this menu off the device's cloud list; the view hears the result through setLocked. */
    fun deleteCloudMenu(deviceId: String, menuId: String) {
        view?.showEmpty()
        // The success consumer ignores the response body and always reports setLocked(true).
        addDisposable(services.myService.setOneCloudStatus(deviceId, menuId, false).compose(IoMainTransformer())
            .subscribe(CookPresenterSuccessConsumer<CodeBean>(this), CookPresenterErrorConsumer<Throwable>(this)))
    }

    /** Puts the menu's foods in the basket. */
    fun joinBasket(food: FoodDb) = mFoodModel.saveFood(food)

    /** Takes the foods of the menu with this id out of the basket. */
    fun removeToBasket(menuId: String) = mFoodModel.deleteMenuFood(menuId)

    /** Whether the basket holds foods of the menu with this id. */
    fun isInBasket(menuId: String): Boolean = mFoodModel.hasMenuFoods(menuId)

    fun applyCookMenu(deviceId: String, menuId: String) {
        view?.let {

            it.showEmpty()

            // Both result callbacks use the view captured at call time, not the current view, so
            // they can still touch it after a detach unless addDisposable's disposal cancels
            // them first.
            val disposable = mModel.applyMenu(deviceId, menuId)
                    .subscribe({ result ->
                        it.hideLoading()
                        // The server's success flag is what the lamp state shows.
                        it.setLampOn(result.success)
                    }, { error ->
                        it.hideLoading()
                        // The error mapping matches CookPresenterErrorConsumer: the ApiException
                        // code, else -1.
                        if (error is ApiException) {
                            it.showError("", error.code)
                        } else {
                            it.showError("", -1)
                        }
                    })
            addDisposable(disposable)
        }
    }

    fun confirmCookMenu(deviceId: String, menuId: String) {
        view?.showEmpty()
        // No scheduler transformer is composed here, unlike the services calls above, and the
        // request goes out even if no view is attached.
        val disposable = mModel.confirmMenu(deviceId, menuId)
                .subscribe(Consumer {
                    view?.hideLoading()
                    // Heating is set on for any successful response, without looking at its
                    // content.
                    view?.setHeatingOn(true)
                }, Consumer { error ->
                    view?.let {
                        it.hideLoading()
                        if (error is ApiException) {
                            it.showError("", error.code)
                        } else {
                            it.showError("", -1)
                        }
                    }
                })
        addDisposable(disposable)
    }

    fun sendCookParams(mac: String, id: String, paramList: List<ParamBean>) {
        // The set payload is built from the whole param list, and the id comes before the mac in
        // this call.
        publishWithTimeout(id, mac, DeviceMqttManager.buildSetPayload(paramList))
    }

    fun loadCookState(deviceId: String, menuId: String) {
        view?.let {

            it.showEmpty()

            val disposable = mModel.getMenuState(deviceId, menuId)
                    .subscribe({ result ->
                        it.hideLoading()
                        // The view receives only the data field of the state result.
                        it.setStarted(result.data)
                    }, { error ->
                        it.hideLoading()
                        if (error is ApiException) {
                            it.showError("", error.code)
                        } else {
                            it.showError("", -1)
                        }
                    })
            addDisposable(disposable)
        }
    }

    override fun onOnlineChanged(mac: String, isOnline: Boolean) {
        view?.onToggle(mac, isOnline)
    }

    /**
     * A new Gson is made per message, and commands other than queryAck and report are ignored.
     */
    @Throws(SQLException::class, JSONException::class)
    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.let {
            val gson = Gson()
            when (cmd) {
                "queryAck" -> {
                    //查询指令回调
                    val state = gson.fromJson(message, StdDeviceStateBean::class.java)
                    // In queryAck the params sit under an extra value level; a missing work_mode
                    // gives -1 and is not saved.
                    val workModeKey = state.data.params.value.work_mode?.value?.key ?: -1

                    if (workModeKey >= 0) {
                        it.saveValue(mac, workModeKey)
                    }

                    // The full DeviceStateInfoBean is read only when both keys appear, since
                    // current_temp and restTimeS are dereferenced below without null checks.
                    val hasAllKeys = containsAll(parseValueKeys(message),
                            "rest_time_s", "current_temp")

                    if (hasAllKeys) {
                        val bean = gson.fromJson(message, DeviceStateInfoBean::class.java)
                        // The rebuilt bean carries an empty first field plus the current
                        // temperature and remaining seconds.
                        val currentTempBean = CurrentTempBean("", Data(
                                Data.Params(bean.data.params.value.current_temp.value,
                                        bean.data.params.value.restTimeS.value)))
                        it.showCurrentTemp(mac, currentTempBean)
                    }
                }

                "report" -> {
                    // Report messages hold params directly, with no value wrapper.
                    val state = gson.fromJson(message, StdDeviceState::class.java)

                    val workModeKey = state.data.params.work_mode?.key ?: -1
                    val cookModeKey = state.data.params.cook_mode?.key ?: -1

                    // Both keys go to saveValue under the same mac, work mode first, and either is
                    // skipped when absent.
                    if (workModeKey >= 0)
                        it.saveValue(mac, workModeKey)
                    if (cookModeKey >= 0)
                        it.saveValue(mac, cookModeKey)

                    val s = parseDataParamKeys(message)
                    // Temperature is shown only when current_temp is among the data param keys.
                    if (s.contains("current_temp")) {
                        val temp = gson.fromJson(message, CurrentTempBean::class.java)
                        it.showCurrentTemp(mac, temp)
                    }

                    // For example, with cookMode 3, a report with cook_mode key 3 enters this
                    // branch and one with key 2 does not. A missing cook_mode gives -1 and never
                    // enters, even if cookMode is -1.
                    if (cookModeKey >= 0 && cookModeKey == cookMode) {
                        val dataBean = gson.fromJson(message, CookControlBean::class.java)
                        // The step number is shown before any start_pause handling, so it appears
                        // even for unhandled keys.
                        it.showCookValue(mac, dataBean.data.params.cookbook_step)

                        // A non-numeric start_pause key throws NumberFormatException, which is not
                        // caught here.
                        val key = Integer.parseInt(dataBean.data.params.start_pause.key)
                        // dispatch on the start_pause key
                        when (key) {
                            // Key 0 updates the controls only on step 1; on any other step nothing
                            // more happens.
                            0 -> {
                                if (dataBean.data.params.cookbook_step == 1) {
                                    it.updateCookControl(mac, dataBean)
                                    return
                                }
                            }
                            1 -> {
                                it.updateCookControl(mac, dataBean)
                            }

                            // Key 2 shows the control rather than updating it.
                            2 -> {
                                it.showCookControl(mac, dataBean)
                            }

                            // Key 5 shows a message, and key 4 below shows the status text; other
                            // keys, such as 3, do nothing beyond the step shown above.
                            5 -> {
                                it.showMessage(mac)
                                return
                            }

                            4 -> {
                                it.showStatusText(mac)
                                return
                            }
                        }
                    }
                }
            }
        }

    }
}
