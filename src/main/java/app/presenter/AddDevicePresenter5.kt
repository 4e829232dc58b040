/*
 * Drives the add-device screen: it checks a device's MAC or SN through CheckSnModel and fetches
 * course data, then reports the results to a CheckSnView. Each request is subscribed, and its
 * disposable is added to the presenter. On success, checkSn also copies the device's mac,
 * productId and standard into the shared UserInfo.addDeviceInfo and posts the result on the
 * EventBus. Failures are shown with the ApiException code, or with -1 for any other throwable.
 * MQTT online changes are forwarded to the view's onToggle.
 */
package app.presenter

import android.content.Context
import app.module.choose.ApiException
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import app.device.util.Preference
import app.view.CheckSnView
import app.view.ViewMarker
import app.data.store.CheckSnModel
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import java.sql.SQLException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 添加设备界面的Presenter
 */
class AddDevicePresenter5(context: Context) : PropertyPresenter<CheckSnView>(context), ViewMarker {

    /**
     * Sends the MAC together with the current device model from UserInfo.addDeviceInfo. The nested
     * consumers hold the view captured here rather than reading the presenter's view when the
     * result arrives.
     */
    fun checkDeviceMac(mac: String) {
        view?.apply {
            showLoading()
            val map = HashMap<String, String>()
            map["deviceModel"] = UserInfo.addDeviceInfo.mode
            map["mac"] = mac
            val disposable = repository.checkDeviceMac(map)
                .subscribe(MacCheckSuccessConsumer(this,this@AddDevicePresenter5,mac), MacCheckErrorConsumer(this))
            addDisposable(disposable)
        }
    }

    /**
     * 查询
     */
    fun checkSn(sn: String, showLoading : Boolean) {
        if (showLoading) {
            view?.showLoading()
        }
        // Cleared to 0 before each query, whether the query later succeeds or fails.
        UserInfo.addDeviceInfo.code = 0
        val disposable = repository.checkSN(sn)
            .subscribe({ data ->
                view?.apply {
                    hideLoading()
                    onCheckSn(data)
                    UserInfo.addDeviceInfo.mac = data.mac
                    UserInfo.addDeviceInfo.productId = data.productId
                    UserInfo.addDeviceInfo.standard = data.standard
                    EventBus.getDefault().post(data)
                }
            }, { e ->
                view?.apply {
                    hideLoading()
                    // An ApiException is shown with "2" and its own code; any other throwable is
                    // shown with an empty message and -1.
                    if (e is ApiException) {
                        showError("2",e.code)
                    } else {
                        showError("", returnErrorCode = -1)
                    }
                }
            })
        addDisposable(disposable)
    }

    /**
     * No loading indicator is shown here, but both CourseSuccessConsumer and CourseErrorConsumer
     * call hideLoading.
     */
    fun loadCourse(id: String, type: String, brand: String) {
        view?.apply {
            // The returned disposable is added to this presenter's disposables, so this
            // request is cancelled along with the others.
            val disposable = repository.getCourse(id, type, brand)
                    .subscribe(CourseSuccessConsumer(this,this@AddDevicePresenter5,id,type,brand), CourseErrorConsumer(this))
            addDisposable(disposable)

        }
    }

    //region mqtt
    override val kodein: Kodein = Kodein.lazy {
        bind<CheckSnModel>() with singleton { CheckSnModel() }
    }
    val repository : CheckSnModel by instance()

    override fun onOnlineChanged(mac: String, ol: Boolean) {
        view?.onToggle(mac, ol)
    }

    override fun onOnlineStatus(type: String, mac: String, ol: Boolean) {

    }

    @Throws(SQLException::class, JSONException::class)
    override fun onMessage(topic: String, message: String) {
        super.onMessage(topic, message)
    }
    //endregion

    //region 回调
    class MacCheckErrorConsumer<T>(val view: CheckSnView) : io.reactivex.functions.Consumer<T> {
        override fun accept(e: T) {
            e as Throwable
            view.hideLoading()
            if (e is ApiException) {
                view.showError("2", returnErrorCode = e.code)
            } else {
                view.showError("", returnErrorCode = -1)
            }
        }
    }
    class MacCheckSuccessConsumer<T>(val view: CheckSnView,
                                     val presenter: AddDevicePresenter5,
                                     val mac: String
                                     ): io.reactivex.functions.Consumer<T> {
        override fun accept(t: T) {
            t as CheckSnBean
            view.hideLoading()
            view.showCheckSn(t, mac)
        }
    }

    class CourseErrorConsumer<T>(val view: CheckSnView) : io.reactivex.functions.Consumer<T> {
        override fun accept(t: T) {
            t as Throwable
            view.hideLoading()
            // Unlike MacCheckErrorConsumer, this shows an ApiException with an empty first
            // argument.
            if (t is ApiException) {
                view.showError("", returnErrorCode = t.code)
            } else {
                view.showError("", returnErrorCode = -1)
            }
        }
    }
    class CourseSuccessConsumer<T>(val view: CheckSnView, val mPresenter: AddDevicePresenter5, val id : String, val type: String, val brand: String) : io.reactivex.functions.Consumer<T> {
        override fun accept(t: T) {
            t as CourseBean
            view.hideLoading()
            // Assigning showType hands the first item's url to the Preference delegate under the
            // key id + type, so id "7" and type "b" give "7b". Empty data leaves the stored value
            // unchanged.
            var showType: String by Preference<String>(id + type, "")
            if (t.data.isNotEmpty()) {
                showType = t.data[0].url
            }
        }

    }
    //endregion
}
