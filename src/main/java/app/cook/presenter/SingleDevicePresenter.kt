/*
 * Drives the product detail screen: it starts network loads for chart data, extra info, product
 * details and next menus, and turns device messages into view updates. Each load hands its result
 * and failure to consumer objects or a lambda, which hide loading and update the view, and
 * registers the disposable with addDisposable. Every method does nothing when no view is attached.
 * onCommand acts only on the "property" and "relayOta" commands and ignores any other.
 */
package app.cook.presenter

import android.content.Context
import app.data.store.menu.DeployInfoStore
import app.presenter.PropertyPresenter
import app.util.SchedulerUtils
import app.view.cook.ProductDetailView
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.DtuBean
import com.pelralia.thesuns.mqtt.model.McuBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.google.gson.Gson
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.sql.SQLException

class SingleDevicePresenter(context: Context) : PropertyPresenter<ProductDetailView>(context) {
    /**
     * Kodein builds one DeployInfoStore lazily from this presenter's context; mModel is resolved
     * from this binding.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeployInfoStore>() with singleton { DeployInfoStore(context) }
    }

    val mModel: DeployInfoStore by instance()

    fun loadChartData(mac: String, identify: String, dateType: String) {
        view?.run {
            // The empty state is shown before the request; the consumers call hideLoading once the
            // result or error arrives.
            showEmpty()
            val disposable = mModel.myService.getDeviceChartData(mac, identify, dateType).compose(SchedulerUtils.ioToMain())
                    .subscribe(ChartLoadConsumer(this, this@SingleDevicePresenter, mac, identify, dateType), ChartErrorConsumer(this))
            addDisposable(disposable)
        }
    }

    fun loadMoreInfo(id: String, type: Int) {
        view?.run {
            showEmpty()
            val disposable = mModel.myService.getDeviceMoreInfo(id).compose(SchedulerUtils.ioToMain())
                    .subscribe(MoreInfoConsumer(this, this@SingleDevicePresenter, id, type), MoreInfoErrorConsumer(this))
            addDisposable(disposable)
        }
    }

    fun loadProductDetail(id: String) {
        view?.run {
            // Unlike the two loaders above, this one does not call showEmpty before the request.
            val disposable = mModel.myService.getProductDetail(id).compose(SchedulerUtils.ioToMain())
                    .subscribe(ProductDetailConsumer(this), ProductErrorConsumer(this))
            addDisposable(disposable)
        }
    }

    /** Loads the secondary page with this id and shows it; errors go to the view like the other loaders'. */
    fun nextMenu(id: String) {
        view?.run {
            // The success lambda hides loading and shows the menu inline instead of using a
            // consumer class.
            val disposable = mModel.fetchNextMenuInfo(id)
                    .subscribe({ info -> hideLoading(); showNextMenu(info) }, ProductErrorConsumer(this))
            addDisposable(disposable)
        }
    }

    override fun onPropertyLoaded(db: StdPropertyDB, id: String, cookType: Int) {
        view?.showPropertyAt(db, id, cookType)
    }

    /**
     * On destroy the view is only told to save through onSaved.
     */
    override fun onDestroy() {
        view?.onSaved()
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        view?.onToggle(mac, online)
    }

    @Throws(SQLException::class, JSONException::class)
    override fun onCommand(mac: String, cmd: String, message: String) {
        // Messages arriving while no view is attached are dropped.
        val singleDeviceView = view ?: return

        val gson = Gson()
        when (cmd) {
            "property" -> {
                // The cooking type is saved only when it is zero or more, so a negative value
                // leaves the saved one unchanged.
                val deviceCookState = gson.fromJson(message, DeviceCookState::class.java)
                val cookingType = deviceCookState.params.cookingType
                if (cookingType >= 0) {
                    singleDeviceView.saveValue(mac, cookingType)
                }
                // Each version field is parsed through its own bean only when containsAny matches
                // its key; for example, a message with only dtuVersion updates the name pair and
                // not the label pair.
                val keySet = parseParamKeys(message)
                if (containsAny(keySet, "mcuVersion")) {
                    val mcuBean = gson.fromJson(message, McuBean::class.java)
                    singleDeviceView.showLabelPair(mac, mcuBean.params.mcuVersion)
                }
                if (containsAny(keySet, "dtuVersion")) {
                    val dtuBean = gson.fromJson(message, DtuBean::class.java)
                    singleDeviceView.showNamePair(mac, dtuBean.params.dtuVersion)
                }
            }
            "relayOta" -> {
                // relayOta ends the loading state and marks the device item checked or unchecked
                // by whether isResultOk accepts the message.
                singleDeviceView.hideLoading()
                val state = isResultOk(message)
                singleDeviceView.setItemChecked(mac, state)
            }
        }
    }

}
