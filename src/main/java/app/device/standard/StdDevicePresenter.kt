/*
 * Presents the standardized device screen. It loads the current product's recipe categories over
 * the REST service from a PlainRepo bound in its own Kodein container. Over MQTT it follows the
 * device's system topic and its reply topic. onCommandWithType routes the incoming messages: a
 * queryAck on the reply topic goes to showQueryAck, while property and recipe commands on other
 * topics update the view. queryStdProgram publishes a query whose ack comes back on the reply
 * topic that checkOnline subscribes to.
 */
package app.device.standard

import android.content.Context
import app.presenter.PropertyPresenter
import app.view.BaseDeviceView
import app.view.standard.StdCategoryView
import app.util.SchedulerUtils
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer
import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import app.data.store.PlainRepo
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class StdDevicePresenter(context: Context) : PropertyPresenter<StdCategoryView>(context) {
    /**
     * The provider binding builds a new PlainRepo on each lookup; mModel resolves one through its
     * delegate.
     */
    override val kodein: Kodein = Kodein.lazy {
        // 初始化一个PlainRepo对象
        bind<PlainRepo>() with provider { PlainRepo() }
    }
    private val mModel: PlainRepo by instance()

    /**
     * Loads the standardized recipe categories of the current device's product and shows them;
     * a failed answer or request goes to showError.
     */
    fun showCategories() {
        // productId is a string parsed with toInt, which throws NumberFormatException for
        // non-numeric text before any request is made.
        addDisposable(mModel.myService.getOtherMenuCategories(UserInfo.device.productId.toInt())
            .compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer { bean ->
                val data = bean.data
                // A successful response with null data is reported as an error too, with code -1
                // when the response has none.
                if (bean.success && data != null) view?.showCategories(data) else view?.showError(bean.msg ?: "", bean.code ?: -1)
            }, Consumer<Throwable> { t -> view?.showError(t.message ?: "", -1) }))
    }

    /**
     * Follows the device: its system topic brings online changes (onOnlineChanged), its reply
     * topic the query acks (showQueryAck).
     */
    fun checkOnline(type: String, mac: String) {
        subscribeSysTopic(type, mac)
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", type, mac)
    }

    /**
     * Asks the device which recipe it has selected; the queryAck carries cookbook_self_select_id.
     */
    fun queryStdProgram(type: String, mac: String) {
        publishWithTimeout(type, mac, buildQueryJson(listOf("cookbook_self_select_id")))
    }



    /**
     * Every message first goes through the base handler; this override only adds the view updates.
     */
    override fun onCommandWithType(type: String, mac: String, cmd: String, topic: String, message: String) {
        super.onCommandWithType(type, mac, cmd, topic, message)
        view?.let { lst ->
            val slaveTopic = String.format("/laike/%1s/%2s/json/SER/APP", type, mac)
            if (topic == slaveTopic){
                if (cmd == "queryAck"){
                    val sub = Gson().fromJson(message, StdQueryAckBean::class.java) as StdQueryAckBean
                    // 回复信息，展示到页面上
                    lst.showQueryAck(sub)
                }
                // Any other command on the reply topic is dropped here and never reaches the
                // property and recipe branches.
                return
            }
            val gson = Gson()
            when (cmd) {
                "property" -> {
                    val prop = gson.fromJson(message, DeviceCookState::class.java) as DeviceCookState
                    // This local type shadows the device type parameter; a negative cookingType is
                    // ignored, so only values of 0 and above are saved for the mac.
                    val type = prop.params.cookingType
                    if (type >= 0) {
                        lst.saveValue(mac, type)
                    }
                }
                "recipe" -> {
                    val recipe = gson.fromJson(message, CookStartResultBean::class.java) as CookStartResultBean
                    lst.showCookStartResult(mac, recipe)
                }
            }
        }
    }

    /**
     * onSaved reaches the view only when it is a BaseDeviceView.
     */
    override fun onDestroy() {

        (view as? BaseDeviceView)?.let { lst ->
            lst.onSaved()

        }
    }

    /**
     * Online changes from the system topic reach the view only when it is a BaseDeviceView.
     */
    override fun onOnlineChanged(mac: String, online: Boolean) {
        (view as? BaseDeviceView)?.let { lst ->
            lst.onToggle(mac, online)
        }
    }
}
