/*
 * Presenter for the standardized cook detail screen. It gets a StandardDataRepository from its own
 * lazy Kodein container, calls that repository's service, switches each call from IO to the main
 * thread and registers each subscription with addDisposable. Results go to the StdSecondaryView.
 * Most requests call showEmpty first, and their error handlers show an ApiException's code or -1.
 * It also publishes setting beans to a device as JSON over MQTT, and forwards online changes and
 * "property" commands to the view.
 */
package app.device.standard

import android.content.Context
import android.view.View
import android.widget.TextView
import app.data.db.StandardDataRepository
import app.module.choose.ApiException
import app.presenter.PropertyPresenter
import app.util.SchedulerUtils
import app.view.standard.StdSecondaryView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import com.pelralia.thesuns.mvp.model.bean.SingleStateBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdOtherMenu
import app.device.util.DeviceMqttManager
import app.view.BaseDeviceView
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookDetailPresenter(context: Context) : PropertyPresenter<StdSecondaryView>(context) {

    // Binds the model as a singleton created from the presenter's context
    private class CookDetailKodeinInit(private val context: Context): (Kodein.MainBuilder) -> Unit {
        override fun invoke(builder: Kodein.MainBuilder) {
            // A singleton binding builds one repository on first lookup and returns that same
            // instance for later lookups in this container.
            builder.bind<StandardDataRepository>() with builder.singleton {
                StandardDataRepository(this@CookDetailKodeinInit.context)
            }
        }
    }

    /**
     * Kodein.lazy builds the container only when it is first used, so the repository is created
     * when mModel is first read rather than when the presenter is constructed.
     */
    override val kodein: Kodein = Kodein.lazy(false, CookDetailKodeinInit(context))

    /**
     * Every request below reaches the network through this repository's myService.
     */
    val mModel: StandardDataRepository by instance()

    /** The repository the save consumers store second pages and properties in. */
    fun getModel5(): StandardDataRepository = mModel

    /**
     * Loads the product's second-page entry of this page type and hands its text (the second
     * image id) to showStdText; a failed answer goes to showError.
     */
    fun getSecondPage(productId: Int, pageType: Int) {
        addDisposable(mModel.myService.getSecondPageList(productId, pageType)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { bean ->
                val entry = bean.data?.get(pageType.toString())
                // The data map is keyed by page type as text, so pageType 2 reads the "2" entry. A
                // missing entry is treated as failure even if success is true, and a missing
                // message or code becomes blank text or 0.
                if (bean.success && entry != null) view?.showStdText(entry.asString) else view?.showError(bean.msg ?: "", bean.code ?: 0)
            }, ErrorPresenterConsumer<Throwable>(this)))
    }

    /**
     * Loads the second page with this image id; SecondPageSaveConsumer stores it and shows it.
     */
    fun getStdSecondDetail(secondImageId: String) {
        view?.showEmpty()
        addDisposable(mModel.myService.getSecondDetail(secondImageId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(SecondPageSaveConsumer(this, secondImageId), ErrorPresenterConsumer<Throwable>(this)))
    }

    /**
     * Loads one property by id; PropertySaveConsumer binds it to the button and value text and
     * stores a copy.
     */
    fun getStdProProperties(propertyId: Int, btnView: View, textView: TextView) {
        view?.showEmpty()
        addDisposable(mModel.myService.getProductPropertyById(propertyId)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(PropertySaveConsumer(this, btnView, textView, propertyId), ErrorPresenterConsumer<Throwable>(this)))
    }

    /**
     * Sends collect status false for this device and menu, while removeCollection sends true; the
     * success consumer passes the returned data to setStdLoading.
     */
    fun addCollection(deviceId: String, menuId: String) {
        // With no view attached nothing is sent; the consumers hold this view, so they call it
        // even if the presenter's view changes before the answer.
        view?.let {
            it.showEmpty()
            val disp = mModel.myService.setOtherCollectStatus(deviceId, menuId, false)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                    CollectSuccessConsumer(it),
                    CollectErrorConsumer(it)
                )
            addDisposable(disp)
        }
    }

    private class CollectSuccessConsumer(private val view: StdSecondaryView) : Consumer<SingleStateBean> {
        override fun accept(t: SingleStateBean?) {
            view.hideLoading()
            view.setStdLoading(t!!.data)
        }
    }

    /**
     * Shows blank text with an ApiException's code, or -1 for any other throwable;
     * StateErrorConsumer and the inline error handlers below map errors the same way.
     */
    private class CollectErrorConsumer(private val view: StdSecondaryView) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            view.hideLoading()
            if (t is ApiException) {
                view.showError("", t.code)
            } else {
                view.showError("", -1)
            }
        }
    }

    /**
     * Unlike addCollection, the request goes out even with no view, and the handlers read the
     * presenter's view when the answer arrives, doing nothing if it is gone.
     */
    fun removeCollection(deviceId: String, menuId: String) {
        view?.showEmpty()
        val disp = mModel.myService.setOtherCollectStatus(deviceId, menuId, true)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer<SingleStateBean> {
                view?.let { view ->
                    view.hideLoading()
                    // Success marks the item as not collected whatever the response body holds.
                    view.setStdConnected(false)
                }
            }, Consumer<Throwable> { t ->
                view?.let {
                    it.hideLoading()
                    if (t is ApiException) {
                        it.showError("", t.code)
                    } else {
                        it.showError("", -1)
                    }
                }
            })
        addDisposable(disp)
    }

    /**
     * Fetches the current collect status; StateSuccessConsumer passes its data to setStdEnabled,
     * and as in addCollection no request is made without a view.
     */
    fun loadCollectionState(deviceId: String, menuId: String) {
        view?.let {
            it.showEmpty()
            val disp = mModel.myService.getOtherCollectStatus(deviceId, menuId)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(
                    StateSuccessConsumer(it),
                    StateErrorConsumer(it)
                )
            addDisposable(disp)
        }
    }

    class StateSuccessConsumer(private val view: StdSecondaryView) : Consumer<SingleStateBean> {
        override fun accept(t: SingleStateBean?) {
            view.hideLoading()
            view.setStdEnabled(t!!.data)
        }
    }

    class StateErrorConsumer(private val view: StdSecondaryView) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            view.hideLoading()
            if (t is ApiException) {
                view.showError("", t.code)
            } else {
                view.showError("", -1)
            }
        }
    }

    fun loadOtherMenu(id: String) {
        view?.showEmpty()
        // The menu id is sent with the current UserInfo device's product id converted to Int.
        val disp = mModel.myService.getOtherMenu(id, UserInfo.device.productId.toInt())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { bean ->
                view?.let {
                    it.hideLoading()
                    if (bean.success) {
                        // Success shows the data cast to StdOtherMenu; failure shows the answer's
                        // code, or -1 if it has none.
                        it.showMenuEntry(bean.data as StdOtherMenu)
                    } else {
                        it.showError("", bean.code ?: -1)
                    }
                }
            }, Consumer<Throwable> { t ->
                view?.let {
                    it.hideLoading()
                    if (t is ApiException) {
                        it.showError("", t.code)
                    } else {
                        it.showError("", -1)
                    }
                }
            })
        addDisposable(disp)
    }

    /**
     * The bean is serialized and published for this device type and MAC; nothing is reported back
     * to the view from here.
     */
    fun sendSetting(type: String, mac: String, stdSetBean: StdSetBean) {
        val message = DeviceMqttManager.toJson(stdSetBean)
        DeviceMqttManager.publish(type, mac, message)
    }

    override fun onOnlineChanged(mac: String, isOnline:Boolean) {
        view?.onToggle(mac, isOnline)
    }

    override fun onCommand(mac: String, cmd: String, message: String) {
        view?.let {
            val gson = Gson()
            // Only the "property" command is handled: its message is parsed as a DeviceCookState
            // and the cooking type saved for the MAC through the view cast to BaseDeviceView, e.g.
            // 3 is saved while -1 is skipped.
            when (cmd) {
                "property" -> {
                    val deviceCookState = gson.fromJson(message, DeviceCookState::class.java)
                    val value = deviceCookState.params.cookingType
                    // Negative values mean no cooking type is reported
                    if (value >= 0) {
                        (view as BaseDeviceView).saveValue(mac, value)
                    }
                }
            }
        }
    }
}
