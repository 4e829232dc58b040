/*
 * Base presenter that joins MQTT device messaging with locally stored property definitions. At
 * construction it loads the cached online flag and deviceState for the current device's mac.
 * Outgoing commands register a timeout keyed by mac plus command name in the "set_tag"
 * CommandTimeoutManager. onMessage cancels that timeout when a reply arrives, updates the online
 * state and fans the message out to overridable hooks. Property loading first shows any cached
 * row, then fetches from the service, and the consumers upsert the result through saveProperty.
 */
package app.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.command.CommandTimeoutManager
import app.device.util.EmptyListener
import app.device.util.DatabaseHelper
import app.device.util.DeviceMqttManager
import app.mqtt.MessageListener
import app.mqtt.MqttManager
import app.mqtt.SubscriptionRegistry
import app.mvp.BasePresenter
import app.mvp.MvpView
import app.util.SchedulerUtils
import com.pelralia.thesuns.mqtt.model.DeviceOnline
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryBean
import com.pelralia.thesuns.mvp.model.bean.DeviceDB
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.data.store.menu.PropertyStore
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.j256.ormlite.dao.Dao
import org.json.JSONObject
import java.sql.SQLException
import java.util.ArrayList
import kotlin.properties.Delegates

abstract class PropertyPresenter<T : MvpView>(
    val mContext: Context
) : BasePresenter<T>(), MessageListener, CommandTimeoutManager.CommandTransport {

    /**
     * Reading a notNull delegate before assignment throws IllegalStateException; init assigns it
     * first, so later reads work.
     */
    private var mModel: PropertyStore by Delegates.notNull()

    /**
     * Starts from the stored DeviceDB row and is overwritten by each "online" message in
     * onMessage.
     */
    var online: Boolean = false

    var deviceState = 0

    init {
        mModel = PropertyStore(mContext)
        val dbHelper = DatabaseHelper.getInstance(mContext)
        // If the helper or DAO is null, online stays false and deviceState stays 0.
        val queryBuilder = dbHelper?.getDao<Dao<DeviceDB, Int>, DeviceDB>(DeviceDB::class.java)?.queryBuilder()
        if (queryBuilder != null) {
            val where = queryBuilder.where()
            where.eq("mac", UserInfo.device.mac)
            val list = where.query()
            // Only the first row matching the mac is used.
            if (!list.isEmpty()) {
                online = list[0].online
                deviceState = list[0].deviceState
            }
        }
    }

    /**
     * For example, type "oven" and mac "AB12" give topic "/oven/AB12/down". When MQTT is
     * disconnected, the message is not sent and only a reconnect is started, so the caller has to
     * publish again.
     */
    fun publishDown(type: String, mac: String, msg: String, timeout: Long = 10000L) {
        val topic = String.format("/%1s/%2s/down", type, mac)
        val cmd = DeviceMqttManager.parseCommand(msg)
        val name = mac + cmd
        if (MqttManager.instance!!.isConnected) {
            // queryPro commands get no timeout task; every other command is tracked under the key
            // mac + cmd.
            if ("queryPro" != cmd) {
                CommandTimeoutManager.getInstance("set_tag").addTask(name, timeout, this)
            }
            MqttManager.instance!!.publish(topic, msg, false)
        } else {
            DeviceMqttManager.connect(EmptyListener())
        }
    }

    open fun sendTempQuery(type: String, mac: String) {
        val jsonObject = QueryTempBean(params = QueryTempBean.ParamsBean(arrayListOf("cookingType")))

        val gson = GsonBuilder().disableHtmlEscaping().create()
        val str = gson.toJson(jsonObject)

        // The subscription starts before the publish, so an early reply is not missed.
        subscribe2("/%1s/%2s/up", type, mac)
        publishDown(type, mac, str)
    }

    /**
     * Subscribes to the reply topic before publishing, so the work_mode answer can reach
     * onMessage.
     */
    open fun sendWorkModeQuery(id: String, mac: String) {
        val jsonObj = buildQueryJson(arrayListOf("work_mode"))

        subscribe2("/laike/%1s/%2s/json/SER/APP", id, mac)
        publishWithTimeout(id, mac, jsonObj)
    }

    fun subscribe2(topic: String, type: String, mac: String) {
        // The topic is a format string whose two placeholders are filled with type and then mac.
        val s = String.format(topic, type, mac)
        DeviceMqttManager.subscribe3(s, this)
    }

    open fun subscribeSysTopic(type: String, mac: String) {
        subscribe2("/%1s/%2s/sys", type, mac)
    }

    open fun subscribeTopic(topic: String, type: String, mac: String) {
        subscribe2(topic, type, mac)
    }

    /**
     * Listens on the device's reply and system topics, so its answers reach onCommand.
     */
    fun subscribeDevice(type: String, mac: String) {
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", type, mac)
        subscribeSysTopic(type, mac)
    }

    /**
     * This presenter is removed from the observer list. The broker unsubscribe happens only when
     * no other observers still use the topic.
     */
    fun unsubscribeTopic(topic: String, type: String, mac: String) {
        val s = String.format(topic, type, mac)
        val topics = SubscriptionRegistry.subscriptions
        // Stop observing the topic with this presenter
        if (topics.containsKey(s)) {
            topics[s]?.let {
                it.listeners.remove(this)
            }
        }
        // A topic with no registry entry yields null here, so nothing is unsubscribed.
        if (topics[s]?.listeners?.isEmpty() == true) {
            MqttManager.instance!!.unsubscribe(s)
        }
    }

    fun publishWithTimeout(type: String, mac: String, msg: String, timeout: Long = 10000L) {
        // Publishing is left to DeviceMqttManager.publish. This presenter is passed along, with a
        // timeout that defaults to 10 seconds.
        DeviceMqttManager.publish(type, mac, msg, this, timeout)
    }

    /**
     * These hooks are empty here; onMessage calls all three, in this order, for every message.
     */
    open fun onCommand(mac: String, cmd: String, message: String) {}
    open fun onCommandWithType(type: String, mac: String, cmd: String, topic: String, message: String) {}
    open fun onCommandWithTopic(mac: String, cmd: String, topic: String, message: String) {}

    //改变设备在线状态
    open fun onOnlineChanged(mac: String, online: Boolean) {}

    open fun onOnlineStatus(type: String, mac: String, online: Boolean) {}

    /**
     * Cached rows and id-based consumers pass id; identify-based paths leave id empty and pass the
     * product number as type.
     */
    open fun onPropertyLoaded(db: StdPropertyDB, id: String = "", type: Int = -1) {
    }

    @Throws(SQLException::class)
    fun saveProperty(property: StdPropertyDB) {
        val queryBuilder = mModel.propertyQuery
        if (queryBuilder != null) {
            val where = queryBuilder.where()
            where.eq("propertyId",property.propertyId)
            val result = where.query()
            if (result.isEmpty()) {
                mModel.propertyDao?.create(property)
            } else {
                val item = result[0]
                item.productId = property.productId
                item.propertyId = property.propertyId
                item.subProperties = property.subProperties
                item.editable = property.editable
                item.propertyType = property.propertyType
                item.propertyName = property.propertyName
                item.cmdId = property.cmdId
                item.byteLen = property.byteLen
                item.identify = property.identify
                item.type = property.type
                item.bounds = property.bounds ?: ""
                item.multiple = property.multiple
                item.unit = property.unit ?: ""
                item.rw = property.rw
                item.description = property.description ?: ""
                item.step = property.step ?: ""
                item.dataProcess = property.dataProcess
                item.charcodec = property.charcodec
                item.cmdIdString = property.cmdIdString
                mModel.propertyDao?.update(item)
            }
        }
    }

    /**
     * Example: topic "/laike/oven/AB12/json/SER/APP" splits into "", "laike", "oven", ..., so
     * type1 is "oven"; "/oven/AB12/sys" also gives "oven".
     */
    override fun onMessage(topic: String, message: String) {
        val mac = DeviceMqttManager.extractDeviceId(topic)
        val cmd = DeviceMqttManager.parseCommand(message)
        val name = mac + cmd
        // A reply arrived, so cancel the pending timeout for this command
        val timeoutManager = CommandTimeoutManager.getInstance("set_tag")
        // The callback and the scheduled runnable are both removed, so the timeout never fires for
        // a command that was answered.
        if (!TextUtils.isEmpty(name) && timeoutManager.callbacks[name] != null) {
            timeoutManager.callbacks.remove(name)
            val runnable = timeoutManager.tasks.remove(name)
            if (runnable != null) {
                timeoutManager.handler.removeCallbacks(runnable)
            }
        }
        // This parsing is outside the try block, so a message without a string "cmd" field throws
        // JSONException from onMessage and no hook runs.
        val type = JSONObject(message).getString("cmd")
        val deviceType = DeviceMqttManager.extractDeviceId(topic)
        val topicType = topic.split("/")
        val type1 = if (topicType[1] == "laike") {
            topicType[2]
        } else {
            topicType[1]
        }
        val gson = Gson()
        // online is updated before the hooks run, so every hook sees the new value.
        if ("online" == type) {
            val deviceOnline = gson.fromJson(message, DeviceOnline::class.java)
            online = deviceOnline.params.online == 1
            onOnlineChanged(deviceType, online)
            onOnlineStatus(type1, deviceType, online)
        }
        // If one hook throws, the error is logged and the hooks after it are skipped for this
        // message.
        try {
            onCommand(deviceType, type, message)
            onCommandWithTopic(deviceType, type, topic, message)
            onCommandWithType(type1, deviceType, type, topic, message)
        } catch (e: Exception) {
            val toString = e.toString()
            Log.e("mqtt", toString)
        }
    }

    /**
     * Returns the keys of the top-level "params" object; a missing "params" throws JSONException.
     */
    fun parseParamKeys(msg: String): ArrayList<String> {
        val json = JSONObject(msg)
        val keys: MutableList<String> = ArrayList()
        val params: JSONObject
        params = json.getJSONObject("params")
        val iterator: Iterator<*> = params.keys()
        while (iterator.hasNext()) {
            keys.add(iterator.next() as String)
        }
        return keys as ArrayList<String>
    }


    /**
     * The cache lookup compares propertyId with the numeric id, and a non-numeric id throws
     * NumberFormatException. With no view attached, nothing is loaded.
     */
    fun loadProperty(id: String) {
        val view = view ?: return
        val productId = id.toInt()
        val existing = mModel.propertyQuery?.let {
            val where = it.where()
            where.eq("propertyId",productId)
            val result = where.query()
            if (result.isEmpty()) {
                null
            } else {
                result[0]
            }
        }
        // The cached row is shown at once, and the network result follows through
        // IdPropertyConsumer.
        if (existing != null) {
            onPropertyLoaded(existing, id)
        }
        val disposable = mModel.myService
            .getPropertyInfoById(id)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(IdPropertyConsumer(existing, this, id), IdPropertyErrorHandler(view))
        addDisposable(disposable)
    }

    fun loadPropertyByIdentify(name: String, id: String) {
        val view = view ?: return
        val productId = id.toInt()
        // A cached row must match both identify and productId.
        val existing = mModel.propertyQuery?.let {
            val where = it.where()
            where.eq("identify", name)
                .and()
                .eq("productId",productId)
            val result = where.query()
            if (result.isEmpty()) {
                null
            } else {
                result[0]
            }
        }
        if (existing != null) {
            onPropertyLoaded(existing, "", id.toInt())
        }
        val disposable = mModel.myService
            .getPropertyInfoByIdentify(name, id)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(NamedPropertyConsumer(existing, this, name, id), NamedPropertyErrorHandler(view))
        addDisposable(disposable)
    }

    /**
     * The query list ends up at data.params of the serialized StdQueryBean.
     */
    open fun buildQueryJson(list: List<String>): String {
        val queryBean = StdQueryBean(StdQueryBean.DataBean(params = StdQueryBean.DataBean.ParamsBean(list)))

        val gson = GsonBuilder().disableHtmlEscaping().create()
        return gson.toJson(queryBean)
    }

    fun isResultOk(json: String): Boolean {
        // Only result 0 counts as success; a missing "result" throws JSONException.
        val result = JSONObject(json).getInt("result")
        return result == 0
    }

    /**
     * Returns the keys of data.params.
     */
    fun parseDataParamKeys(msg: String): ArrayList<String> {
        val keys: MutableList<String> = ArrayList()
        val param = JSONObject(msg).getJSONObject("data").getJSONObject("params")
        val iterator: Iterator<*> = param.keys()
        while (iterator.hasNext()) {
            keys.add(iterator.next() as String)
        }
        return keys as ArrayList<String>
    }

    /**
     * Returns the keys of data.params.value; getJSONObject throws JSONException if any level is
     * missing.
     */
    fun parseValueKeys(msg: String): ArrayList<String> {
        val keys: MutableList<String> = ArrayList()
        val param = JSONObject(msg).getJSONObject("data")
        val param1 = param?.getJSONObject("params")
        val param2 = param1?.getJSONObject("value")
        param2?.keys()?.forEach {
            keys.add(it)
        }
        return keys as ArrayList<String>
    }

    /**
     * Returns the keys of data.params in the order the JSON iterator yields them.
     */
    fun parseParamKeysAlt(msg: String): ArrayList<String> {
        val keys: MutableList<String> = ArrayList()
        val param = JSONObject(msg).getJSONObject("data")
        val param1 = param?.getJSONObject("params")
        param1?.keys()?.forEach {
            keys.add(it)
        }
        return keys as ArrayList<String>
    }


    /**
     * Empty hook for subclasses.
     */
    open fun onDestroy() {

    }

    /**
     * Returns true as soon as any param is present. It is false when no
     * params are given.
     */
    fun containsAny(list: List<String>, vararg params: String): Boolean {
        // Example: list ["a","b"] with params "c","b" is false after "c", becomes true at "b" and
        // stops.
        var exist = false
        for (name in arrayListOf(*params)) {
            exist = list.contains(name)
            if (exist) {
                break
            }
        }
        return exist
    }

    /**
     * Returns true only when every param is in the list and there are exactly as many params as
     * list entries. For example, list ["a","b"] with "a","b" is true, with only "a" is false, and
     * with no params is false.
     */
    fun containsAll(list: List<String>, vararg params: String): Boolean {
        var exist = false
        for (name in arrayListOf(*params)) {
            exist = list.contains(name)
            if (!exist) {
                return false
            }
        }
        return exist && params.size == list.size
    }
}
