/*
 * Drives a device detail screen for an air device from two sources: model loads and MQTT traffic.
 * Model loads go through the DeployInfoStore, whose Rx results are pushed into the
 * DeviceDetailView and registered with addDisposable. On the MQTT side, requests are JSON queries
 * or set payloads sent with publishWithTimeout, and replies come back through the overridden
 * callbacks. In onCommand, "report" and "queryAck" payloads are turned into an AirInfoBean for the
 * view. Every path first reads view and does nothing when it is null, so calls made while no view
 * is attached are dropped. The store is built from ctx inside this presenter's own Kodein
 * container.
 */
package app.presenter

import android.content.Context
import app.module.choose.ApiException
import app.device.util.DeviceMqttManager
import app.view.DeviceDetailView
import com.pelralia.thesuns.mqtt.model.AirInfoBean
import com.pelralia.thesuns.mqtt.model.AirQueryAllBean
import com.pelralia.thesuns.mqtt.model.AirQueryInfoBean
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mvp.model.bean.AirStateBean
import com.pelralia.thesuns.mvp.model.bean.PropertyListBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.data.store.menu.DeployInfoStore
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleDeviceDetailPresenter(ctx: Context) : PropertyPresenter<DeviceDetailView>(ctx) {
    /**
     * The model binding is lazy, so DeployInfoStore is built on first use of mModel, not
     * at presenter construction.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeployInfoStore>() with singleton {
            DeployInfoStore(ctx)
        }
    }
    /**
     * Resolved from the kodein binding above, so the store this presenter uses is the singleton
     * built from its own ctx.
     */
    val mModel: DeployInfoStore by instance()

    /** Whether the device last reported itself online (the flag the MQTT online messages keep). */
    val isOnline: Boolean
        get() = online

    /** Subscribes to a topic template filled with productId then mac; its messages reach onMessage. */
    fun subscribeWithTopic(topic: String, productId: String, mac: String) {
        subscribe2(topic, productId, mac)
    }

    /** Loads the bound device's detail (name, location) for the view. */
    fun queryDeviceDetail(id: String) {
        // With no view attached the load is never started, so there is nothing to dispose later.
        val v = this.view ?: return
        // The success side hands the view straight to DetailInfoConsumer, which hides loading and
        // shows the data; failures go to LoadingErrorConsumer.
        addDisposable(mModel.getDeviceDetail(id).subscribe(DetailInfoConsumer(v), LoadingErrorConsumer(v)))
    }

    /** Loads the product's info (its function areas) for the view and caches it under the product id. */
    fun queryDeviceInfo(productId: String) {
        val v = this.view ?: return
        addDisposable(mModel.getSingleDevice(productId).subscribe({ info ->
            v.hideLoading()
            v.showDeviceInfo(info)
            // The cache key is productId as an Int, so a non-numeric productId throws here, after
            // the view has already been updated; the value is the Gson JSON of info.
            mModel.saveMenuInfo(productId.toInt(), Gson().toJson(info))
        }, LoadingErrorConsumer(v)))
    }

    /**
     * Loads a secondary page by its id and caches it under that id; the view is shown it, with
     * its page type, only when show is true.
     */
    fun queryDetailById(id: String, pageType: Int, show: Boolean) {
        val v = this.view ?: return
        addDisposable(mModel.fetchNextMenuInfo(id).subscribe({ info ->
            v.hideLoading()
            if (show) {
                v.showNextMenu(info, pageType)
            }
            // Caching happens whether or not show is true, so a page can be fetched ahead purely
            // to fill the cache.
            mModel.saveNextMenuInfo(id, Gson().toJson(info))
        }, LoadingErrorConsumer(v)))
    }

    /**
     * Loads the property list for the given ids and passes its data to showProperties; unlike the
     * other loads, neither branch calls hideLoading.
     */
    fun queryProperties(ids: String) {
        val v = this.view
        if (v != null) {
            var disposable = this.mModel.getPropertyList(ids).subscribe(Consumer {
                val bean = it as PropertyListBean
                v.showProperties(bean.data)
            }, Consumer {
                // Errors use the same mapping as the error consumers: the ApiException code, else
                // -1, with an empty message.
                when (it) {
                    is ApiException -> v.showError("", it.code)
                    else -> v.showError("", -1)
                }
            })
            addDisposable(disposable)
        }
    }

    /**
     * Asks the device for its full air state (the single key "air_all"); the answer arrives in
     * onCommand as a queryAck.
     */
    fun queryAirAll(mac: String, id: String) {
        var list: MutableList<String> = ArrayList()
        list.add("air_all")
        var str = buildQueryJson(list)
        // The placeholders are filled with id and then mac, the reverse of this method's parameter
        // order, matching subscribeWithTopic's productId-then-mac order.
        subscribe2("/laike/%1s/%2s/json/SER/APP", id, mac)
        // The reply topic is subscribed before the query is published, so the queryAck has a
        // listener when it comes back.
        publishWithTimeout(id, mac, str)
    }

    /**
     * Same flow as queryAirAll, but only the "switch" key is queried; its queryAck reaches
     * updateStatus with true as the last argument.
     */
    fun querySwitch(mac: String, id: String) {
        var list: MutableList<String> = ArrayList()
        list.add("switch")
        var str = buildQueryJson(list)
        subscribe2("/laike/%1s/%2s/json/SER/APP", id, mac)
        publishWithTimeout(id, mac, str)
    }

    /**
     * Sends the "switch" parameter with value "true" or "false"; type 6 is passed to ParamBean as
     * is.
     */
    fun setSwitch(mac: String, id: String, open: Boolean) {
        var sw = ParamBean(
            name = "switch",
            value = open.toString(),
            type = 6
        )
        this.sendParam(mac, id, sw)
    }

    /**
     * Generalises setSwitch to any parameter name; the Boolean value is still sent as the text
     * "true" or "false".
     */
    fun sendStringParam(paramStr: String, mac: String, id: String, value: Boolean) {
        var sw = ParamBean(
            name = paramStr,
            value = value.toString(),
            type = 6
        )
        this.sendParam(mac, id, sw)
    }

    /**
     * Wraps the one parameter in a list for DeviceMqttManager.buildSetPayload, then publishes it;
     * unlike the query methods, it does not subscribe a reply topic itself.
     */
    fun sendParam(mac: String, id: String, param: ParamBean) {
        var list = ArrayList<ParamBean>()
        list.add(param)
        var str = DeviceMqttManager.buildSetPayload(list)
        publishWithTimeout(id, mac, str)
    }

    /**
     * type is not used; both online callbacks forward only the mac and the flag to setFlag.
     */
    override fun onOnlineStatus(type: String, mac: String, online: Boolean) {
        var v = this.view
        if (v != null) v.setFlag(mac, online)
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
        var v = this.view
        if (v != null) v.setFlag(mac, online)
    }

    /**
     * Dispatches on cmd: only "report" and "queryAck" are handled, and any other command is
     * ignored.
     */
    override fun onCommand(mac: String, cmd: String, message: String) {
        var v = this.view
        if (v != null) {
            var gson = Gson()

            when (cmd) {
                "report" -> {
                    // Report payloads carry plain field values, while queryAck wraps each field in
                    // value, so the keys of each are read with a different parser.
                    var paramKeys = parseParamKeysAlt(message)
                    if (containsAny(paramKeys, "air_all")) {
                        // The parse and each key.toInt() below are not guarded, so a malformed
                        // payload or a non-numeric key throws out of onCommand.
                        var aria = gson.fromJson(message, AirStateBean::class.java)

                        var air = aria.data.params.airAll

                        // Builds three filter entries from each filter's value and rate, plus a
                        // fixed number and a label; the list keeps the order filter1, filter2,
                        // filter3.
                        var pmBean =
                            AirInfoBean.WebBean(
                                air.filter1,
                                air.filter1Rate,
                                4921,
                                "filter1"
                            )
                        var hchoBean =
                            AirInfoBean.WebBean(
                                air.filter2,
                                air.filter2Rate,
                                4925,
                                "filter2"
                            )
                        var tvocBean =
                            AirInfoBean.WebBean(
                                air.filter3,
                                air.filter3Rate,
                                4927,
                                "filter3"
                            )

                        var list = arrayListOf<AirInfoBean.WebBean>(
                            pmBean, hchoBean, tvocBean
                        )
                        // Fan speed carries no text, while mode and countdown pass along their
                        // value text.
                        var speedBean =
                            AirInfoBean.ValueBean(
                                air.fanSpeed.key.toInt(),
                                ""
                            )
                        var modelBean =
                            AirInfoBean.ValueBean(
                                air.mode.key.toInt(),
                                air.mode.value
                            )
                        var timerBean =
                            AirInfoBean.ValueBean(
                                air.countdown.key.toInt(),
                                air.countdown.value
                            )

                        // Optional fields fall back when null: temperature, humidity and integer
                        // fan speed to 0, and the lock and anion switches to false.
                        var info = AirInfoBean(
                            air.pm25,
                            air.airQuality.key.toInt(),
                            air.hcho,
                            air.tvco,
                            air.light,
                            speedBean,
                            modelBean,
                            timerBean,
                            list,
                            air.countdownLeft,
                            air.switch,
                            air.colourPm25.key.toInt(),
                            air.colourHcho.key.toInt(),
                            air.colourTvoc.key.toInt(),
                            air.airQuality.value,
                            (air.air_temp ?: 0),
                            (air.air_humidity ?: 0),
                            air.fan_speed_int ?: 0,
                            air.lockSwitch ?: false,
                            air.anionSwitch ?: false
                        )
                        // A report updates the switch status with false as the last argument
                        // before showing the air info.
                        v.updateStatus(mac, air.switch, false)
                        v.showAirInfo(mac, info)
                    }
                }
                "queryAck" -> {
                    var paramKeys = parseValueKeys(message)
                    // A queryAck can name both keys; each is checked on its own, switch first, and
                    // the message is parsed once per matching key.
                    if (containsAny(paramKeys, "switch")) {
                        var queryValue = gson.fromJson(message, AirQueryInfoBean::class.java).data.params.value
                        v.updateStatus(mac, queryValue.switch.value, true)
                    }
                    if (containsAny(paramKeys, "air_all")) {
                        var aria = gson.fromJson(message, AirQueryAllBean::class.java)
                        // Every field sits one value level deeper than in a report, for example
                        // air.filter1.value instead of air.filter1.
                        var air = aria.data.params.value.airAll.value

                        var pmBean =
                            AirInfoBean.WebBean(
                                air.filter1.value,
                                air.filter1Rate.value,
                                4921,
                                "filter1"
                            )
                        var hchoBean =
                            AirInfoBean.WebBean(
                                air.filter2.value,
                                air.filter2Rate.value,
                                4925,
                                "filter2"
                            )
                        var tvocBean =
                            AirInfoBean.WebBean(
                                air.filter3.value,
                                air.filter3Rate.value,
                                4927,
                                "filter3"
                            )

                        var list = arrayListOf<AirInfoBean.WebBean>(
                            pmBean, hchoBean, tvocBean
                        )
                        var speedBean =
                            AirInfoBean.ValueBean(
                                air.fanSpeed.value.key.toInt(),
                                ""
                            )
                        var modelBean =
                            AirInfoBean.ValueBean(
                                air.mode.value.key.toInt(),
                                air.mode.value.value
                            )
                        var timerBean =
                            AirInfoBean.ValueBean(
                                air.countdown.value.key.toInt(),
                                air.countdown.value.value
                            )

                        // Maps the fields in the same order and with the same null fallbacks as
                        // the report branch.
                        var info = AirInfoBean(
                            air.pm25.value,
                            air.airQuality.value.key.toInt(),
                            air.hcho.value,
                            air.tvco.value,
                            air.light.value,
                            speedBean,
                            modelBean,
                            timerBean,
                            list,
                            air.countdownLeft.value,
                            air.switch.value,
                            air.colourPm25.value.key.toInt(),
                            air.colourHcho.value.key.toInt(),
                            air.colourTvoc.value.key.toInt(),
                            air.airQuality.value.value,
                            (air.air_temp?.value ?: 0),
                            (air.air_humidity?.value ?: 0),
                            air.fan_speed_int?.value ?: 0,
                            air.lockSwitch?.value ?: false,
                            air.anionSwitch?.value ?: false
                        )

                        // Unlike a report, this branch does not call updateStatus; the switch
                        // status changes only if the same ack also named "switch".
                        v.showAirInfo(mac, info)
                    }
                }
            }
        }
    }

    /**
     * Forwards the loaded property to the view under its id; token is not used.
     */
    override fun onPropertyLoaded(db: StdPropertyDB, id: String, token: Int) {
        var v = this.view
        if (v != null) v.updateProperty(id, db)
    }
}
