/*
 * Drives a cooking-device screen over two channels. REST calls go to the shared
 * CollectionRepository, and their results reach CookControlView through the nested listener
 * classes or inline lambdas. Device commands are built as beans, serialized with Gson and sent
 * with publishDown. Device replies come back through onCommand, which picks a view callback by
 * command name and by the property keys in the JSON, so the order of its key checks decides which
 * handler wins. Most view calls go through the nullable view, so results are dropped while no view
 * is attached.
 */
package app.presenter

import android.content.Context
import com.pelralia.thesuns.mqtt.model.ChildStepBean
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.CookingBean
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.PauseBean
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import com.pelralia.thesuns.mqtt.model.StepBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import app.data.store.CollectionRepository
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.CollectionStateBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.supportChildStep
import app.view.CookControlView
import app.module.choose.ApiException
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The presenter keeps no device state of its own, so each report is handled from its message plus
 * UserInfo.device.
 */
class CookingPresenter(context: Context) : PropertyPresenter<CookControlView>(context) {

    /**
     * The model is bound lazily as a singleton, so every mModel lookup in this presenter shares
     * one CollectionRepository.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CollectionRepository>() with singleton { CollectionRepository() }
    }

    val mModel: CollectionRepository by instance()

    fun collectDevice(deviceId: String, menuId: String) {
        // Nothing is requested when no view is attached, and the listeners report to the view
        // captured here even if the presenter's view changes before the reply.
        view?.let {
            // Shown before the request starts; both listeners call hideLoading when it ends, on
            // success or failure.
            it.showEmpty()
            addDisposable(
                mModel.cancelCollection(deviceId, menuId)
                    .subscribe(CollectSuccessListener(it), CollectErrorListener(it))
            )
        }
    }

    /**
     * A later 'set' report carrying cookbookStep and cookingType is routed by onCommand to
     * onSwitchChanged when its step is 0 and to setCookParam otherwise.
     */
    fun sendCookStep(type: String, mac: String, menuId: String, menuKey: String, step: Int) {
        val stepBean = StepBean(
            "set",
            StepBean.ParamsBean(
                1,
                StepBean.ParamsBean.CookStepBean(
                    menuId, menuKey, step
                )
            )
        )
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(stepBean)
        publishDown(type, mac, data)
    }

    fun deleteCookbook(deviceId: String, menuId: String) {
        // Unlike collectDevice, the request is sent even with no view, and view is read again when
        // the result arrives, so the reply goes to whichever view is attached then.
        view?.showEmpty()
        addDisposable(
            mModel.collection(deviceId, menuId)
                .subscribe({
                    view?.hideLoading()
                    view?.setStirOn(true)
                }, {
                    view?.run {
                        hideLoading()
                        // ApiException carries a server code; any other Throwable is shown with
                        // -1.
                        when (it) {
                            is ApiException -> showError("", it.code)
                            else -> showError("", -1)
                        }
                    }
                })
        )
    }

    /**
     * Same payload as sendCookStep with the step fixed to 0, which onCommand treats as a switch
     * change rather than a step change when such a report comes back.
     */
    fun setCookbookMenu(type: String, mac: String, menuId: String, menuKey: String) {
        val stepBean = StepBean(
            "set",
            StepBean.ParamsBean(
                1,
                StepBean.ParamsBean.CookStepBean(menuId, menuKey, 0)
            )
        )
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(stepBean)
        publishDown(type, mac, data)
    }

    fun checkCollected(deviceId: String, menuId: String) {
        // Same capture rule as collectDevice: skipped with no view, and the reply goes to the view
        // captured here.
        view?.let {
            it.showEmpty()
            addDisposable(
                mModel.getCollectionState(deviceId, menuId)
                    .subscribe(CollectedStateListener(it), CollectedStateErrorListener(it))
            )
        }
    }

    fun pauseCooking(type: String, mac: String) {
        // PauseBean is sent with its default values; the caller only picks the target device.
        val bean = PauseBean()
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        publishDown(type, mac, data)
    }

    fun queryTemp(type: String, mac: String) {
        // Requests only actualTemp; a 'property' reply with that key reaches setCookRange in
        // onCommand.
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(
            arrayListOf("actualTemp")
        ))
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        publishDown(type, mac, data)
    }

    // Asks for the whole cook state; the "property" answer carries all eight keys, so onCommand
    // parses it as one CookBean.
    fun queryStatus(type: String, mac: String) {
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(
            arrayListOf("switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType", "cookbookStep", "actualTemp")
        ))
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        publishDown(type, mac, data)
    }

    fun queryCookingTemp(type: String, mac: String) {
        // Adds cookingTime to queryTemp's request so setCookRange gets both values from the same
        // reply.
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(
            arrayListOf("cookingTime", "actualTemp")
        ))
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        publishDown(type, mac, data)
    }

    fun startCooking(type: String, mac: String, step: Int, menuId: String, menuKey: String, childStep: Int, temp: Int, time: Int, stirSpeed: Int) {
        // The values go in positionally as childStep, temp, stirSpeed, time, which is not the
        // order of this method's own parameters, so changing either list needs care.
        val bean = CookingBean(
            CookingBean.ParamsBean(
                1,
                childStep,
                temp,
                stirSpeed,
                time,
                1,
                CookingBean.CookBookStepBean(
                    menuId, menuKey, step
                )
            )
        )
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        publishDown(type, mac, data)
    }

    override fun onDestroy() {
        // Only notifies the view; nothing else is released here.
        view?.onSaved()
    }

    override fun onOnlineChanged(mac: String, isOnline: Boolean) {
        view?.onToggle(mac, isOnline)
    }

    // Dispatches a device report by its command and the property keys it carries
    override fun onCommand(mac: String, cmd: String, message: String) {
        // With no view the report is dropped, and commands other than "set" and "property" are
        // ignored.
        view?.also { v ->
            val gson = Gson()
            when (cmd) {
                "set" -> {
                    // The tests run from larger key sets to smaller; the last one (cookbookStep,
                    // cookingType) is a subset of both earlier ones, so moving it up would send
                    // full reports to the step handlers.
                    val paramSet = parseParamKeys(message)
                    if (containsAll(paramSet, "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType",
                            "cookbookStep")) {
                        v.showCookPreview(mac, gson.fromJson(message, CookBean::class.java), true)
                    } else if (containsAll(paramSet, "switch", "actualTemp", "cookingType", "cookbookStep", "cookingTime")) {
                        v.showCookParams(mac, gson.fromJson(message, CookBean::class.java), true)
                    } else if (containsAll(paramSet, "cookbookStep", "cookingType")) {
                        val step = gson.fromJson(message, ChildStepBean::class.java).params.cookbookStep.step
                        // This branch always passes isResultOk(message) as the switch flag,
                        // while the property branch passes fixed values.
                        if (step == 0) {
                            v.onSwitchChanged(mac, isResultOk(message))
                        } else {
                            v.setCookParam(mac, step, isResultOk(message))
                        }
                    }
                }
                "property" -> {
                    // Read from every 'property' report; only non-negative values are saved, and
                    // the same value later picks the time/temp or knead parser.
                    val cookingType = gson.fromJson(message, DeviceCookState::class.java).params.cookingType
                    if (cookingType >= 0) {
                        v.saveValue(mac, cookingType)
                    }
                    val paramSet = parseParamKeys(message)
                    // Runs independently of the dispatch below, so one report can update the range
                    // and also reach another handler.
                    if (containsAny(paramSet, "actualTemp")) {
                        val bean = gson.fromJson(message, TimeTempBean::class.java)
                        v.setCookRange(mac, bean.params.actualTemp, bean.params.cookingTime)
                    }
                    // The second test needs the first test's seven keys plus actualTemp, so the
                    // whole condition holds exactly when the seven cook keys are not all present;
                    // full reports, with or without actualTemp, go to the else branch.
                    if (!containsAll(paramSet, "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType", "cookbookStep")
                        && !containsAll(paramSet, "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType",
                            "cookbookStep", "actualTemp")) {
                        // cookingType values other than 9 and 3 reach no handler in this branch.
                        if (containsAll(paramSet, "cookingType", "cookingTime", "switch")) {
                            if (cookingType == 9) {
                                val data = gson.fromJson(message, TimeTempBean::class.java)
                                v.setTimeTemp(mac, data)
                            } else if (cookingType == 3) {
                                val data = gson.fromJson(message, KneadBean::class.java)
                                v.setKneadParams(mac, data)
                            }
                        } else if (!containsAll(paramSet, "actualTemp", "cookingTime", "cookingType", "motorStatus", "rotation",
                                "switch", "temp")
                            && !containsAll(paramSet, "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType")) {
                            if (containsAll(paramSet, "switch", "actualTemp", "cookingType", "cookbookStep", "cookingTime")) {
                                v.showCookParams(mac, gson.fromJson(message, CookBean::class.java), true)
                            } else if (containsAll(paramSet, "cookbookStep", "cookingType")) {
                                val bean = gson.fromJson(message, ChildStepBean::class.java)
                                val step = bean.params.cookbookStep.step
                                val childStep = bean.params.cookbookStep.childStep
                                // For example, with supportChildStep set and childStep 2, only
                                // setCookTimer(mac, 2, true) runs; otherwise step 0 calls
                                // onSwitchChanged(mac, true), and step 4 calls setCookParam with
                                // false for the KAMCP101 type and true for any other.
                                if (UserInfo.device.supportChildStep && childStep >= 0) {
                                    v.setCookTimer(mac, childStep, true)
                                } else if (step == 0) {
                                    v.onSwitchChanged(mac, true)
                                } else if (UserInfo.device.type == "KAMCP101") {
                                    v.setCookParam(mac, step, false)
                                } else {
                                    v.setCookParam(mac, step, true)
                                }
                            }
                        } else {
                            val data = gson.fromJson(message, DeviceStartResultBean::class.java)
                            if (data.params.cookingType == 2) {
                                v.onDeviceStarted(mac, data)
                            }
                        }
                    } else {
                        // Full reports are parsed as in the first 'set' test and shown as a
                        // preview.
                        val data = gson.fromJson(message, CookBean::class.java)
                        v.showCookPreview(mac, data, true)
                        UserInfo.device.type == "KAMCP101"
                    }
                }
            }
        }
    }

    /**
     * Keeps the view passed in, so the result reaches that view whatever the presenter's view is
     * later; the CodeBean's success flag goes to setHeatOn.
     */
    class CollectSuccessListener(view: CookControlView) : Consumer<CodeBean> {
        private val view2 = view
        override fun accept(it: CodeBean) {
            view2.run {
                hideLoading()
                setHeatOn(it.success)
            }
        }
    }

    /**
     * Error counterpart of CollectSuccessListener: hides loading, then shows the ApiException code
     * or -1.
     */
    class CollectErrorListener(view: CookControlView) : Consumer<Throwable> {
        private val view2 = view
        override fun accept(it: Throwable) {
            view2.run {
                hideLoading()
                when (it) {
                    is ApiException -> showError("", it.code)
                    else -> showError("", -1)
                }
            }
        }
    }

    /**
     * Forwards the collected flag from the state reply to setLidOpen after hiding loading.
     */
    class CollectedStateListener(view: CookControlView) : Consumer<CollectionStateBean> {
        private val view2 = view
        override fun accept(it: CollectionStateBean) {
            view2.run {
                hideLoading()
                setLidOpen(it.collected)
            }
        }
    }

    /**
     * Same error mapping as CollectErrorListener, used for the collection-state request.
     */
    class CollectedStateErrorListener(view: CookControlView) : Consumer<Throwable> {
        private val view2 = view
        override fun accept(it: Throwable) {
            view2.run {
                hideLoading()
                when (it) {
                    is ApiException -> showError("", it.code)
                    else -> showError("", -1)
                }
            }
        }
    }
}
