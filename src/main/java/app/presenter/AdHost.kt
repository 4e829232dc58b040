/*
 * Presenter for the device screen that sends REST requests through MainDataStore.myService and
 * hands the results to a DeviceBigView. It also subscribes to and publishes on MQTT topics built
 * from a product id or type plus a mac. Incoming messages reach onCommand and onCommandWithTopic,
 * which pick a Gson bean type from the cmd and the keys present in the payload. The parsed result
 * goes to the view, the local store or EventBus. Advertisement settings and the downloaded ad file
 * path persist through Preference delegates. Methods that touch the view return early when it is
 * null, and Rx subscriptions are registered with addDisposable.
 */
package app.presenter

import android.content.Context
import android.util.Log
import app.device.util.Preference
import app.download.DownloadListener
import app.download.Downloader
import app.module.choose.ApiException
import app.util.SchedulerUtils
import app.view.DeviceBigView
import com.pelralia.thesuns.mqtt.model.AirQueryAllBean
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.CookStartResultBean
import com.pelralia.thesuns.mqtt.model.DeviceCookState
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.DtuBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.McuBean
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import com.pelralia.thesuns.mqtt.model.StdDeviceState
import com.pelralia.thesuns.mqtt.model.StdDeviceStateBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.pelralia.thesuns.mqtt.model.UpdateResult
import app.data.store.DeployInfoUpdater
import app.data.store.MainDataStore
import com.pelralia.thesuns.mvp.model.bean.AirStateBean
import com.pelralia.thesuns.mvp.model.bean.DeployInfoDb
import com.pelralia.thesuns.mvp.model.bean.DeviceBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.google.gson.Gson
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.mvp.BasePresenter
import app.data.store.PermissionCheckSource
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import com.pelralia.thesuns.mvp.model.bean.single.CourseBean
import io.reactivex.Observable

/**
 * Acts as the Downloader's listener, so download callbacks for the ad file arrive in the
 * DownloadListener methods below.
 */
class AdHost(val context: Context) : PropertyPresenter<DeviceBigView>(context), DownloadListener {
    /**
     * adTime, adUrl, adType and adStatus are read and written through Preference under the quoted
     * keys, with -1, "" or false as the defaults given to the delegate; nothing in this class sets
     * them.
     */
    var adTime by Preference<Int>("ad_time",-1)
    /**
     * Written only by onFinishDownload, so it holds the path of the last completed download.
     */
    private var mAdFile by Preference<String>("ad_file", "")
    var adUrl by Preference<String>("ad_url", "")
    var adType by Preference<Int>("ad_type",-1)
    var adStatus by Preference("ad_status",false)
    /**
     * Passing this as the listener routes progress, finish and failure back into this presenter;
     * of those callbacks only onFinishDownload does any work.
     */
    val downloader = Downloader(this)
    /**
     * Kodein.lazy defers building the MainDataStore singleton until mMode is first read.
     */
    override val kodein: Kodein = Kodein.lazy {
        // The singleton is built once per container with the presenter's context, so every read of
        // mMode and manager shares one MainDataStore.
        bind<MainDataStore>() with singleton { MainDataStore(this@AdHost.context) }
    }

    /**
     * Resolved from the lazy container above through Kodein's generic instance().
     */
    val mMode: MainDataStore by instance()

    /** The consumers of this presenter reach the local store under this name. */
    val manager: MainDataStore get() = mMode


    /**
     * Removes the device only from the local store; an unknown mac finds nothing and the call does
     * nothing.
     */
    fun deleteDeviceDate(mac:String){
        val s = mMode
        val device = s.findDeviceByMac(mac)
        device?.let {
            s.deleteDevice(device)
        }
    }

    /**
     * Shows the empty state first, then replaces it with the list or an error once the request
     * finishes on the main thread.
     */
    fun getDevices(){
        if(view==null) return
        val v = view!!
        v.showEmpty()
        val subscribe =
            mMode.myService.getNewDeviceList().compose(SchedulerUtils.ioToMain())
                .subscribe( { result ->
                    v.hideLoading()
                    result.run {
                        // The cast exposes the response list for in-place edits, so the view
                        // receives the same list object that was mutated below.
                        val it = data.list as ArrayList<DeviceBean.ListBean>
                        for(i in it.indices){
                            it[i].run {
                                // When both are present, tslDevice is assigned second and wins; an
                                // item with neither keeps its previous realDevice.
                                if(device!=null) realDevice = device!!
                                if(tslDevice!=null) realDevice = tslDevice!!
                            }
                            it[i] = it[i]
                        }
                        v.showDeviceLists(it, data.types)
                    }
                },{ t ->
                    v.hideLoading()
                    // An ApiException passes its server code to the view; any other failure is
                    // reported with -1.
                    if(t is ApiException) v.showError("",t.code)
                    else v.showError("", -1)
                })
        addDisposable(subscribe)
    }

    /**
     * Records whether the product's menu configuration needs refreshing, comparing the stored
     * DeployInfoDb version with the server's version.
     */
    fun getSecondInfo(id:String){
        if(view == null) return
        val v = view!!
        val manager = mMode
        val it = manager.myService.getProductDetail(id).compose(SchedulerUtils.ioToMain())
            .subscribe( { result ->
                result.run {
                    // Parsed inside the success callback, so a non-numeric id makes toInt throw
                    // there instead of at the call site.
                    val pId = id.toInt()
                    val dataVersion = data.version
                    // Locking on the shared store keeps the lookup, create-or-update and save from
                    // interleaving between two responses for the same product.
                    synchronized(manager) {
                        val listDbs: List<DeployInfoDb>? =
                            manager.findDeployInfoDbByProduct(pId)
                        val deployInfo: DeployInfoDb?
                        if (listDbs == null || listDbs.isEmpty()) {
                            // A first-seen product gets an empty menuInfo and update set to true;
                            // no updater thread is started on this path.
                            deployInfo = DeployInfoDb()
                            deployInfo.productId = pId
                            deployInfo.menuInfo = ""
                            deployInfo.version = dataVersion
                            deployInfo.update = true
                            manager.saveDeploy(deployInfo)
                        } else {
                            deployInfo = listDbs[0]
                            // For example, stored version 3 with server version 4 gives true;
                            // matching versions with an empty menuInfo also give true. Only
                            // matching versions plus existing menu data give false.
                            deployInfo.update =
                                deployInfo.version != dataVersion || deployInfo.menuInfo.isEmpty()
                            deployInfo.version = dataVersion
                            // The updater runs on its own thread with the updated record, so the
                            // lock is released without waiting for it.
                            Thread(
                                DeployInfoUpdater(
                                    manager,
                                    deployInfo
                                )
                            ).start()
                        }
                    }
                }
            },{ e ->
                if(e is ApiException){
                    v.showError("",e.code)
                }else{
                    v.showError(e.toString(),-1)
                }
            })
        addDisposable(it)
    }

    /**
     * The reply arrives in onCommand under queryAck, where an air_all key selects AirQueryAllBean
     * and the purifier state goes to showDeviceError.
     */
    fun requestAirState(id:String, mac:String){
        // The query subscribes to the reply topic, where %1s and %2s are filled with id and mac,
        // then publishes.
        val json = buildQueryJson(arrayListOf("air_all"))
        subscribe2("/laike/%1s/%2s/json/SER/APP",id, mac)
        publishWithTimeout(id, mac, json)
    }

    /**
     * Runs the air query for both online and offline events, but only for macs found in
     * UserInfo.deviceList.
     */
    override fun onOnlineStatus(type:String, mac:String, isOnline:Boolean){
        if(view == null) return
        val v = view!!
        Log.e("mqtt","mac=====$mac======online======$isOnline")
        v.setDeviceText(type, mac, isOnline)
        val list = UserInfo.deviceList
        var bean:DeviceBean.ListBean? = null
        // Linear search that takes the first entry whose realDevice mac matches; the product id of
        // that entry becomes the topic id.
        for(li in list){
            if(mac == li.realDevice.mac){
                bean = li
                break
            }
        }
        if(bean!=null){
            // 烘培机查询空气净化状态
            requestAirState(bean.realDevice.productId.toString(),mac)
        }
    }

    override fun onStartDownload() {
    }

    override fun onProgress(progress: Int) {
    }

    override fun onFinishDownload(file: File) {
        // Stores the absolute path so the ad file can be found after a restart through the ad_file
        // preference.
        mAdFile = file.absolutePath
    }

    override fun onFail(ex: Throwable) {
    }

    /**
     * Logs every message before the view check, so messages are still logged when no view is
     * attached; a cmd not listed below is ignored.
     */
    override fun onCommand(mac:String, cmd:String, message:String) {
        Log.e("mqtt", "mac------$mac--------msg======$message")
        if(view == null) return
        val v = view!!
        val gson = Gson()
        when(cmd){
            "queryAck" -> {
                val bean = gson.fromJson<StdDeviceStateBean>(
                    message,
                    StdDeviceStateBean::class.java
                )
                // Any missing level of the nullable chain yields -1, and negative values are not
                // saved.
                val workMode =
                    bean.data.params.value.work_mode?.value?.key ?: -1
                if (workMode >= 0) v.saveValue(mac, workMode)
                // 查询烘培机空气净化结果
                val keys = parseValueKeys(message)
                if(containsAny(keys,"air_all")){
                    val airBean = gson.fromJson<AirQueryAllBean>(message, AirQueryAllBean::class.java)
                    val isOpen = airBean.data.params.value.airAll.value.`switch`.value
                    // A non-numeric mode key makes toInt throw. For example, switch true with key
                    // "2" shows 2, while switch false shows 666 whatever the key.
                    val speed = airBean.data.params.value.airAll.value.mode.value.key.toInt()
                    // 666 marks the air purifier as switched off
                    v.showDeviceError(if(isOpen) speed else 666,mac)
                }
            }
            "report" -> {
                // Report payloads keep params directly under data, unlike queryAck, so they use
                // the flatter StdDeviceState and AirStateBean types.
                val stdBean = gson.fromJson<StdDeviceState>(message, StdDeviceState::class.java)
                val workMode =
                    stdBean.data.params.work_mode?.key ?: -1
                val cookMode =
                    stdBean.data.params.cook_mode?.key ?: -1
                if (workMode >= 0) v.saveValue(mac, workMode)
                // When both modes are present, both go to saveValue for the same mac, cookMode
                // last.
                if (cookMode >= 0) v.saveValue(mac, cookMode)
                val keys = parseParamKeysAlt(message)
                if(containsAll(keys, "air_all")){
                    val airBean = gson.fromJson<AirStateBean>(message, AirStateBean::class.java)
                    val isOpen = airBean.data.params.airAll.`switch`
                    val speed = airBean.data.params.airAll.mode.key.toInt()
                    // 666 marks the air purifier as switched off
                    v.showDeviceError(if(isOpen) speed else 666,mac)
                }
            }
            "property" -> {
                val bean = gson.fromJson(message, DeviceCookState::class.java)
                val cookingType = bean.params.cookingType
                // The cooking type is saved before any key check, so it is stored even when no
                // branch below matches.
                if (cookingType >= 0) v.saveValue(mac, cookingType)
                val params = parseParamKeys(message)
                // The branches test key sets from largest to smallest, and each set contains the
                // later ones, so the order decides the bean. All seven keys give CookBean. Lacking
                // actualTemp or cookbookStep but having the other five gives
                // DeviceStartResultBean. Having cookingTime and switch without those gives
                // KneadBean, and cookingTime alone gives TimeTempBean.
                if (containsAll(
                        params,
                        "cookingTime",
                        "motorStatus",
                        "rotation",
                        "switch",
                        "temp",
                        "actualTemp",
                        "cookbookStep"
                    )
                ) {
                    val cookBean = gson.fromJson<CookBean>(
                        message,
                        CookBean::class.java
                    )
                    v.showCookState(mac, cookBean)
                } else if (containsAll(params, "temp", "switch", "rotation", "motorStatus", "cookingTime")) {
                    val startBean = gson.fromJson<DeviceStartResultBean>(
                        message,
                        DeviceStartResultBean::class.java
                    )
                    v.onDeviceStart(mac, startBean)
                } else if (containsAll(params, "cookingTime", "switch")) {
                    val kneadBean = gson.fromJson<KneadBean>(
                        message,
                        KneadBean::class.java
                    )
                    v.showKnead(mac, kneadBean)
                } else if (containsAll(params, "cookingTime")) {
                    val timeTempBean = gson.fromJson<TimeTempBean>(
                        message,
                        TimeTempBean::class.java
                    )
                    v.setDeviceTime(mac, timeTempBean)
                } else if (containsAll(params, "cookingTime", "switch", "cookbookStep")) {
                    val shortcutBean = gson.fromJson<ShortcutDataBean>(
                        message,
                        ShortcutDataBean::class.java
                    )
                    v.showShortcut(mac, shortcutBean)
                }
            }
        }
    }

    /**
     * Unlike onCommand, this needs no view: results go to the store or EventBus, and the topic is
     * passed in for the ota case.
     */
    override fun onCommandWithTopic(mac:String, cmd:String, topic:String, message:String){
        val gson = Gson()
        when(cmd){
            "property" -> {
                val keys = parseParamKeys(message)
                // Only the first stored record for the mac gets the version; with no record the
                // parsed version is dropped.
                if (containsAll(keys, "mcuVersion")) {
                    val m = mMode
                    val version =
                        gson.fromJson(message, McuBean::class.java).params.mcuVersion
                    val deviceDBList =
                        m.findDevicesByMac(mac)
                    if (deviceDBList.isNotEmpty()) {
                        deviceDBList[0].deviceMcuVersion = version
                        m.saveDevice(deviceDBList[0])
                    }

                } else if (containsAll(keys, "dtuVersion")) {
                    val m = mMode
                    val version =
                        gson.fromJson(message, DtuBean::class.java).params.dtuVersion
                    val deviceDBList =
                        m.findDevicesByMac(mac)
                    if (deviceDBList.isNotEmpty()) {
                        deviceDBList[0].deviceDtuVersion = version
                        m.saveDevice(deviceDBList[0])
                    }
                }
            }
            "recipe" -> {
                // Each entry with code 0 counts as a success and any other code as a failure,
                // keyed by menuId.
                val downloadBean = gson.fromJson(message, CookStartResultBean::class.java)
                val success = ArrayList<String>()
                val fail = ArrayList<String>()
                downloadBean.params.forEach {
                    if(it.code == 0){
                        success.add(it.menuId)
                    }else{
                        fail.add(it.menuId)
                    }
                }
                val map = UserInfo.downloadMap
                val successName = ArrayList<String>()
                val failName = ArrayList<String>()
                // Ids are turned into names through UserInfo.downloadMap and removed from it, so
                // each pending download is reported once. Ids absent from the map are dropped. For
                // example, {a:0, b:3} with map {a:"Bread"} posts success ["Bread"] and no
                // failures.
                success.forEach {
                    if(map.containsKey(it)){
                        successName.add(map[it] ?: "")
                        UserInfo.downloadMap.remove(it)
                    }
                }
                fail.forEach {
                    if(map.containsKey(it)){
                        failName.add(map[it] ?: "")
                        UserInfo.downloadMap.remove(it)
                    }
                }
                // Posting only when a name exists avoids empty results for downloads this app did
                // not start.
                if(successName.isNotEmpty() || failName.isNotEmpty()){
                    EventBus.getDefault().post(DownloadResult(failName,successName))
                }
            }
            "ota" -> {
                // Only payloads whose text contains "result" are parsed; others return without an
                // event.
                if(!message.contains("result")) return
                val bean = gson.fromJson(message, UpdateResult::class.java)
                // Splitting a topic with a leading slash leaves an empty first element, so
                // "/laike/x/y" gives tmp[1] = "laike".
                val tmp = topic.split("/")
                val event = MessageEvent(tmp[1],bean.params.type,bean.params.version,bean.result == 0, mac)
                // The event is posted only while UserInfo.update is set, and clearing it
                // afterwards limits each armed update to one event.
                if(UserInfo.update){
                    EventBus.getDefault().post(event)
                    UserInfo.update = false
                }
            }
        }
    }

    override fun onOnlineChanged(mac: String, online: Boolean) {
    }

    /**
     * Forwards the loaded property record and its level to the view unchanged.
     */
    override fun onPropertyLoaded(
        db: StdPropertyDB,
        id: String,
        level: Int
    ){
        if(view == null) return
        val v = view!!
        v.showPropertyLevel(db,level)
    }

    /** Fetches the splash ad of brand 2; AdConsumer stores its settings and downloads its image. */
    fun getAd() {
        addDisposable(mMode.myService.getAdvertisement(2.toString()).compose(SchedulerUtils.ioToMain())
            .subscribe(AdConsumer(this), ToastErrorConsumer(this)))
    }

    /** Logs in to the MQTT broker; the view hears the outcome through setDeviceOn. */
    fun login(context: Context, userName: String, password: String) {
        val v = view ?: return
        // PermissionCheckSource emits the Boolean login outcome; ioToMain runs it off the main
        // thread and delivers on the main thread.
        addDisposable(Observable.create<Boolean>(PermissionCheckSource(context, userName, password))
            .compose(SchedulerUtils.ioToMain())
            .subscribe(BooleanResultConsumer(v), ErrorConsumer<Any>(v)))
    }

    /** Unbinds a device of mine, or removes a device shared with me. */
    fun deleteDevice(deviceId: String, share: Boolean) {
        val v = view ?: return
        // The share flag chooses both the endpoint and the success consumer. Both paths return
        // early when no view is attached, though only the own-device path uses v.
        if (share) {
            addDisposable(mMode.myService.deleteSharedDevice(deviceId).compose(SchedulerUtils.ioToMain())
                .subscribe(CodeConsumer(this), WebErrorConsumer<Throwable>(this)))
        } else {
            addDisposable(mMode.myService.removeDevice(deviceId).compose(SchedulerUtils.ioToMain())
                .subscribe(SuccessConsumer<CodeBean>(v), WebErrorConsumer<Throwable>(this)))
        }
    }

    /** Caches the standard product's template, then opens the device (AddDeviceConsumer). */
    fun getStdProductByPro(device: DeviceBean.ListBean) {
        // The safe call means the request is still sent when no view is attached; only the empty
        // state is skipped.
        view?.showEmpty()
        addDisposable(mMode.myService.getProductInfo(device.realDevice.productId).compose(SchedulerUtils.ioToMain())
            .subscribe(AddDeviceConsumer(this, device), DeviceErrorConsumer2(this)))
    }

    /** Loads the menu pictures of a device model for the banner. */
    fun getBannerDetails(classify: Int, deviceModel: String) {
        addDisposable(mMode.myService.getMenuInfoPic(classify.toString(), deviceModel).compose(SchedulerUtils.ioToMain())
            .subscribe(MenuInfoObserver(this), ViewErrorConsumer2<Throwable>(this)))
    }

    /** Loads the recipe the device is cooking, by its menu key, and hands it to showCook. */
    fun getDetailByMenu(menuKey: String, state: CookBean) {
        // The device comes from the global UserInfo.device, not from a parameter, so it must be
        // set before the call. The state is handed through to the consumer untouched.
        val device = UserInfo.device
        addDisposable(mMode.myService.getMenuByKey(menuKey, device.type, device.deviceTypeModel, false, device.mac)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(DeviceResponseConsumer(this, state), ThrowableConsumer<Throwable>(this)))
    }

    /** Shows the online flag cached for the device. */
    fun getDeviceOnline(mac: String) {
        val v = view ?: return
        // The store lookup runs inside fromCallable, so it executes on the scheduler that ioToMain
        // assigns; an unknown mac shows as offline.
        addDisposable(Observable.fromCallable { mMode.findDeviceByMac(mac)?.online ?: false }
            .compose(SchedulerUtils.ioToMain())
            .subscribe(ToggleConsumer(v, this, mac), ViewErrorConsumer2<Throwable>(this)))
    }

    /** Shows the work state cached for the device. */
    fun getDeviceState(mac: String) {
        val v = view ?: return
        // An unknown mac, or a record without a state, shows as 0.
        addDisposable(Observable.fromCallable { mMode.findDeviceByMac(mac)?.deviceState ?: 0 }
            .compose(SchedulerUtils.ioToMain())
            .subscribe(DeviceNameSuccessConsumer<Int>(v, this, mac), ViewErrorConsumer2<Throwable>(this)))
    }

    /**
     * Writes on the caller's thread, unlike the two cached reads above; an unknown mac is ignored.
     */
    fun updateDeviceOnline(mac: String, online: Boolean) {
        mMode.findDeviceByMac(mac)?.let {
            it.online = online
            mMode.saveDevice(it)
        }
    }

    /** Publishes a queryPro on the classic device's down topic and listens on its up topic. */
    fun sendQuery(type: String, mac: String, msg: String) {
        // Subscribing to the up topic before publishing on the down topic keeps a fast reply from
        // arriving before anyone listens.
        subscribe2("/%1s/%2s/up", type, mac)
        publishDown(type, mac, msg)
    }

    /** Asks a classic device for its cooking type (its current state). */
    fun checkDevice(type: String, mac: String) {
        sendTempQuery(type, mac)
    }

    /** Single-product devices (menuTagId 2): query work_mode on the std topics. */
    fun singleTopic(productId: String, mac: String) {
        sendWorkModeQuery(productId, mac)
    }

    /** Std devices (menuTagId 3): listen on the device's reply topic. */
    fun one(productId: String, mac: String) {
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", productId, mac)
    }

    /** IoT devices (productTag 3): query the air purifier state. */
    fun iotTopic(productId: String, mac: String) {
        requestAirState(productId, mac)
    }

    /** Loads the product's second-page list; SecondMenuConsumer fills UserInfo.secondInfoMap (read by AirCleanActivity). */
    fun zeroPageSub(productId: String) {
        // SecondMenuConsumer is passed as an object with no reference to this presenter, so its
        // result reaches the view only through UserInfo.
        addDisposable(mMode.myService.getSecondList(productId).compose(SchedulerUtils.ioToMain())
            .subscribe(SecondMenuConsumer, ViewErrorConsumer2<Throwable>(this)))
    }

    /** Loads the product's property range relations into UserInfo.rangeList (CommonUtils.findRangeValue). */
    fun getStdProperties(productId: String) {
        addDisposable(mMode.myService.getRangeRelation(productId).compose(SchedulerUtils.ioToMain())
            .subscribe(RangeRelationConsumer(Gson(), productId), ViewErrorConsumer2<Throwable>(this)))
    }

    /** Listens on the device's reply topic, where its queryAck and report messages reach onCommand. */
    fun subscribeWaterPurifier(type: String, mac: String) {
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", type, mac)
    }

    /** Loads the "using the app" course list (type 3, brand 2) into UserInfo.appUses. */
    fun listDeviceManual() {
        addDisposable(mMode.getCourse("", "3", 2.toString())
            .subscribe(AppUsesConsumer<CourseBean>(), ViewErrorConsumer2<Throwable>(this)))
    }

    /** Product colours and images come from UserInfo's local table (UserInfo.init); no request in the code serves them. */
    fun listProductColor() {
    }

    fun listProductImage() {
    }

    fun unsubscribeSys(type: String, mac: String) {
        // Drops the classic device's sys topic, built from the type and mac like the up topic in
        // sendQuery.
        unsubscribeTopic("/%1s/%2s/sys", type, mac)
    }

    fun unsubscribeOnline(productId: String, mac: String) {
        // Drops the online channel, which sits under the same reply topic that one and
        // subscribeWaterPurifier subscribe to.
        unsubscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, mac)
    }
}
