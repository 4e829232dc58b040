/*
 * Shows the signed-in user's device list as cards or as a list, and turns taps on those entries
 * into device screens or a delete flow. Everything runs through the injected presenter: initView
 * sets up dialogs, location, click handlers and the observer on DeviceControlModel.controlData.
 * showDeviceLists stores the list in devices and subscribes each device to its topics. Callbacks
 * such as saveValue, setDeviceFlag and showCookState then patch devices and refresh both child
 * fragments. When a running device is tapped, the fragment queries it and sets awaitingAction, and
 * the first matching reply opens the screen for that state. loginMode decides whether location,
 * device loading and reloading in onResume happen at all.
 */
package com.pelralia.thesuns.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import app.mqtt.MqttManager
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.dialog.PermissionDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.singleClick
import app.common.ext.startActivity
import app.common.ext.startActivity as startActivityWithExtra
import com.pelralia.thesuns.mqtt.model.CookBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import com.pelralia.thesuns.mqtt.model.ShortcutDataBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import app.view.DeviceBigView
import app.data.store.DeviceCache
import com.pelralia.thesuns.mvp.model.DeviceControlModel
import com.pelralia.thesuns.mvp.model.bean.DeviceBean
import com.pelralia.thesuns.mvp.model.bean.DeviceDB
import com.pelralia.thesuns.mvp.model.bean.ImageInfoBean
import com.pelralia.thesuns.mvp.model.bean.MenuInfoPicBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.WebInfoBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.presenter.AdHost
import com.pelralia.thesuns.ui.activity.AddDeviceActivity
import com.pelralia.thesuns.ui.activity.AirCleanActivity
import com.pelralia.thesuns.ui.activity.AirFanDetailActivity
import com.pelralia.thesuns.ui.activity.BaseCustomActivity
import com.pelralia.thesuns.ui.activity.CookingActivity
import com.pelralia.thesuns.ui.activity.DeviceDetailActivity
import com.pelralia.thesuns.ui.activity.KneadActivity
import com.pelralia.thesuns.ui.activity.LoginActivity
import com.pelralia.thesuns.ui.activity.ShortcutControlActivity
import com.pelralia.thesuns.ui.activity.WashControlActivity
import com.pelralia.thesuns.ui.activity.single.SingleDeviceDetailActivity
import com.pelralia.thesuns.ui.activity.standardization.StdDeviceDetailActivity
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.device.util.Preference
import com.pelralia.thesuns.utils.StatusBarHelper
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_new_device.*
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import pub.devrel.easypermissions.EasyPermissions
import kotlin.properties.Delegates

class NewDeviceFragment : BaseFragment(),DeviceBigView,AMapLocationListener{

    /**
     * These strings are the Kodein binding tags used to fetch deleteDialog, bindDialog and
     * loginDialog.
     */
    val deleteTag = "delete"
    val bindTag = "bind"
    val loginTag = "login"

    /**
     * The container extends the host activity's container through requireActivity(), so no `by
     * instance()` property can be resolved before the fragment is attached.
     */
    override val kodein:Kodein = Kodein.lazy {
        extend((requireActivity() as KodeinAware).kodein)
    }

    /**
     * Built in initView for every loginMode; it asks to turn location on.
     */
    private var dialog:RemindTwoButtonDialog by Delegates.notNull()
    private val presenter:AdHost by instance()
    private val permissionDialog:PermissionDialog by instance()

    /**
     * Only set when loginMode is 1; the notNull delegate throws if it is read first, which is why
     * onDestroy checks loginMode before touching it.
     */
    private var locationClient:AMapLocationClient by Delegates.notNull()
    private var locationOption:AMapLocationClientOption by Delegates.notNull()
    private val deleteDialog: RemindTwoButtonDialog by instance(tag = deleteTag)
    private val bindDialog: RemindTwoButtonDialog by instance(tag = bindTag)
    private val loginDialog: RemindTwoButtonDialog by instance(tag = loginTag)
    /**
     * deviceId, selectedType and selectedMac are captured when the delete dialog is opened. They
     * are read later by the delete confirmation and by setDeviceActive and setDeviceReady to drop
     * the cache and unsubscribe.
     */
    private var deviceId = ""
    private var selectedType = ""
    private var selectedMac = ""
    /**
     * Persisted through Preference and holds either "type_list" or "type_card"; menuTypeIv flips
     * it, and updateListView reads it to pick the child fragment.
     */
    private var listTypePref: String by Preference("deviceListType", DEFAULT_LIST_TYPE)
    private val controlModel:DeviceControlModel by instance()
    private var share = false
    private var menuTagId = 0
    /**
     * Both child fragments are created on first use in updateListView; once created, each one is
     * kept and fed the same devices list by refreshDeviceViews.
     */
    private var cardFragment: DeviceCardFragment? = null
    private var listFragment: DeviceListFragment? = null
    /**
     * Set when a device in a running state is tapped. It is cleared by the first reply for
     * UserInfo.device.mac, so reports that arrive without a tap never open a screen.
     */
    private var awaitingAction = false
    /**
     * The state of the tapped device. The reply handlers use it to choose a screen: 3 opens the
     * knead screen, 4 the shortcut screen and 9 the wash screen.
     */
    private var deviceState = 0
    /**
     * Copied once from UserInfo.loginModel in initView. Mode 1 runs location, loading and
     * subscriptions; mode 2 only shows otherRl; any mode other than 1 wires loginDialog to
     * LoginActivity.
     */
    private var loginMode = 0
    companion object{
        private const val DEFAULT_LIST_TYPE = "type_card"
    }

    override fun getLayoutId(): Int = R.layout.fragment_new_device

    override fun loadData() {

    }

    override fun initView() {

        // The view is attached before any presenter call below, so their callbacks can reach this
        // fragment; detachView in onDestroy undoes this.
        presenter.attachView(this)

        loginMode = UserInfo.loginModel

        activity?.let {

            StatusBarHelper.attach(it)
            // The top padding equals the status bar height, so testView's content starts below the
            // status bar.
            testView.setPadding(0,StatusBarHelper.height(it),0,0)
            dialog = RemindTwoButtonDialog(it,getString(R.string.need_location),"")

            if(loginMode == 1){

                locationClient = AMapLocationClient(it.applicationContext)
                locationOption=AMapLocationClientOption()
                locationClient.setLocationListener(this)
                // The client is set for high accuracy, a single fix and Chinese address text. The
                // result is delivered to onLocationChanged on this fragment.
                locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                locationOption.setInterval(2000)
                locationOption.isOnceLocation = true
                locationOption.geoLanguage = AMapLocationClientOption.GeoLanguage.ZH
                //设置是否返回地址信息（默认返回地址信息）
                locationOption.isNeedAddress = true
                locationOption.isLocationCacheEnable = true
                //设置是否允许模拟位置,默认为false，不允许模拟位置
                locationOption.isMockEnable = false
                //给定位客户端对象设置定位参数
                locationClient.setLocationOption(locationOption)
                // The fix is kept in UserInfo.addDeviceInfo, so later steps for adding a device
                // can use the place and coordinates.
                locationClient.startLocation()

            }else{
                // In mode 1 loginDialog gets no listener here, so its confirm button is only wired
                // to LoginActivity (type 2) in the other modes.
                loginDialog.setOnDialogButtonClickListener {
                    startActivityWithExtra(LoginActivity::class.java,"type",2)
                }
            }
            loginBtn.singleClick(800L) {
                loginDialog.show()
            }

        }
        // otherRl is shown only when loginMode is 2.
        otherRl.setVisible(loginMode == 2)
        // Both add buttons follow the same chain: checkPermission, then checkLocationEnabled, then
        // either AddDeviceActivity or one of the dialogs.
        addIv.singleClick(800L) {
            checkPermission()
        }
        addBtn.singleClick(800L) {
            checkPermission()
        }

        activity?.let {

            deleteDialog.setSure(getString(R.string.delete))
            // Deletes the device whose deviceId and share flag were stored by control type 0 just
            // before the dialog was shown.
            deleteDialog.setOnDialogButtonClickListener {
                presenter.deleteDevice(deviceId,share)
            }

            bindDialog.setOnDialogButtonClickListener {
                startActivityWithExtra(LoginActivity::class.java,"type",1)
            }

            // Request code 0 must match the check in onPermissionsGranted, or the grant would be
            // ignored.
            permissionDialog.setListenr {
                val permission = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                EasyPermissions.requestPermissions(this, getString(R.string.permission_location_msg), 0, *permission)
            }

        }

        // Each emission carries a position into devices and a controlType. A position outside
        // devices is dropped, so a position left over from an older list does nothing.
        controlModel.controlData.observe(this, Observer {
            it?.let{ controlData->

                if(controlData.position >= 0 && controlData.position < devices.size){

                    when(controlData.controlType){

                        // Opens the tapped device when its version is supported. A null productTag
                        // counts as 1. Tag 1 with menuTagId 1 or 3 goes through getStdProductByPro
                        // first, other tag-1 devices and tag 3 go straight to showDevice, and any
                        // other tag does nothing.
                        DeviceControlModel.initialStepDefault -> {
                            val bean = devices[controlData.position]
                            val productTag = bean.productTag
                            //当前版本不支持此功能点击搜索更新
                            if(!bean.realDevice.versionAdaptation){

                                Toast.makeText(context,R.string.app_version_error, Toast.LENGTH_SHORT).show()

                            }else{

                                when(productTag ?: 1){
                                    1->{
                                        when(bean.menuTagId){
                                            1,3->{
                                                presenter.getStdProductByPro(bean)
                                            }
                                            else->{
                                                showDevice(bean)
                                            }
                                        }
                                    }
                                    3->{
                                        showDevice(bean)
                                    }
                                }

                            }
                        }
                        // Copies the tapped device into UserInfo.device, then asks the device for
                        // the properties its state needs. The answer comes back through the reply
                        // callbacks, which check awaitingAction.
                        DeviceControlModel.initialLevelDefault -> {
                            val dataBean = devices[controlData.position]
                            UserInfo.device.id = dataBean.id
                            UserInfo.device.mac = dataBean.realDevice.mac
                            UserInfo.device.name = dataBean.deviceName
                            UserInfo.device.sn = dataBean.realDevice.deviceSN ?: ""
                            UserInfo.device.mcuVersion = dataBean.realDevice.mcuVersion ?: ""
                            UserInfo.device.dtuVersion = dataBean.realDevice.dtuVersion ?: ""
                            UserInfo.device.deviceId = dataBean.realDevice.id
                            UserInfo.device.deviceImage = dataBean.realDevice.imageName ?: ""
                            UserInfo.device.isShare = dataBean.share
                            // When deviceModel or deviceType is null, type, deviceType and
                            // deviceTypeName keep whatever values UserInfo.device already held.
                            if(dataBean.realDevice.deviceModel != null && dataBean.realDevice.deviceType != null){
                                // type is the device's resolved key, except for one model whose
                                // model string is used as the type instead.
                                UserInfo.device.type = if (dataBean.realDevice.deviceModel == "KAMCP101") "KAMCP101" else dataBean.realDevice.key
                                UserInfo.device.deviceType = dataBean.realDevice.deviceType ?: ""
                                UserInfo.device.deviceTypeName = dataBean.realDevice.deviceModel ?: ""
                            }

                            deviceState = dataBean.state

                            // States 1, 2, 3, 4 and 9 each send a property query. State 1 is
                            // answered through showCookState, 3 through showKnead, 4 through
                            // showShortcut and 9 through setDeviceTime. Any other state sends
                            // nothing and leaves awaitingAction unchanged.
                            when (dataBean.state) {
                                //设备状态为烹饪状态
                                1 -> {
                                    presenter.sendQuery(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(
                                            listOf("cookingTime", "motorStatus", "rotation", "switch","temp","actualTemp","cookbookStep")))))
                                    // Shows loadingDialog while the cooking details are fetched;
                                    // hideLoading dismisses it.
                                    showEmpty()
                                    awaitingAction = true
                                }
                                2 -> {
                                    presenter.sendQuery(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(
                                            listOf("temp","switch","rotation", "motorStatus", "cookingTime")))))
                                    awaitingAction = true
                                }

                                //设备状态为发面状态
                                3 -> {
                                    presenter.sendQuery(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(
                                            listOf("cookingTime", "switch")))))
                                    awaitingAction = true
                                }
                                //设备状态为快捷烹饪状态
                                4 -> {
                                    presenter.sendQuery(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(
                                            listOf("cookingTime", "switch", "cookbookStep")))))
                                    awaitingAction = true
                                }
                                9 -> {
                                    awaitingAction = true
                                    presenter.sendQuery(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(
                                            listOf("cookingTime")))))
                                }
                            }
                        }
                        // Control type 0 prepares deletion: it stores the target's fields for the
                        // dialog listener and the success callbacks, then shows the confirmation.
                        0 -> {
                            val dataBean = devices[controlData.position]
                            deviceId = dataBean.id ?: ""
                            selectedMac = dataBean.realDevice.mac
                            selectedType = dataBean.realDevice.key
                            share = dataBean.share
                            // A null productTag counts as 1, so menuTagId is kept (null becomes
                            // 0); any other tag gives 1. Example: tag 3 gives 1, and tag null with
                            // menuTagId 2 gives 2.
                            menuTagId = if((dataBean.productTag ?: 1) == 1) dataBean.menuTagId ?: 0 else 1

                            // A shared device gets only a short message with no title; an owned
                            // device gets a title plus the longer delete warning.
                            if(share){
                                deleteDialog.setTitleMsg("")
                                deleteDialog.setMessage(getString(R.string.delete_device))
                            }else{
                                deleteDialog.setTitleMsg(getString(R.string.delete_device))
                                deleteDialog.setMessage(getString(R.string.delete_msg))
                            }

                            deleteDialog.show()

                        }
                    }

                }
            }
        })

        // The range list is emptied every time the view is built, whatever the login mode.
        UserInfo.rangeList.clear()

        // In mode 1 the supporting data is loaded and the device caches are emptied before the
        // device list arrives in showDeviceLists.
        if(loginMode == 1){
            presenter.getAd()

            presenter.listDeviceManual()

            presenter.listProductColor()

            presenter.listProductImage()

            DeviceCache.devices.clear()

            UserInfo.deviceMap.clear()

            menuTypeIv.singleClick(800L) {
                // Flips between the two list styles, stores the choice and rebuilds the visible
                // child fragment.
                listTypePref = if (listTypePref == "type_list") "type_card" else "type_list"
                updateListView()
            }

        }

    }

    //设备启动状态
    override fun onDeviceStart(mac: String, deviceData: DeviceStartResultBean) {
        // Opens the custom screen only for a reply from the device that was just tapped, and then
        // clears the wait flag.
        if(awaitingAction && UserInfo.device.mac == mac){
            startActivityWithExtra(BaseCustomActivity::class.java,"content",deviceData)
            awaitingAction = false
        }
    }

    /**
     * Loads the device into UserInfo.device, then picks a screen by productTag (null counts as 1)
     * and menuTagId. Example: tag 1 with menuTagId 2 opens SingleDeviceDetailActivity; tag 1 with
     * menuTagId null matches no branch and opens nothing.
     */
    override fun showDevice(dataBean: DeviceBean.ListBean) {
        UserInfo.device.id = dataBean.id ?: ""
        UserInfo.device.mac = dataBean.realDevice.mac
        UserInfo.device.name = dataBean.deviceName
        UserInfo.device.sn = dataBean.realDevice.deviceSN ?: ""
        UserInfo.device.mcuVersion = dataBean.realDevice.mcuVersion ?: ""
        UserInfo.device.dtuVersion = dataBean.realDevice.dtuVersion ?: ""
        UserInfo.device.deviceId = dataBean.realDevice.id
        UserInfo.device.deviceImage = dataBean.realDevice.imageName ?: ""
        UserInfo.device.isShare = dataBean.share
        UserInfo.device.menuTagId = dataBean.menuTagId ?: 0
        UserInfo.device.productTag = dataBean.productTag ?: 1
        // Tag-3 products are always stored with menuTagId 1, whatever the list entry holds.
        if(dataBean.productTag != null && dataBean.productTag == 3){
            UserInfo.device.menuTagId = 1
        }
        when(dataBean.productTag ?: 1){
            1->{
                when (dataBean.menuTagId) {
                    0 -> {
                        UserInfo.device.type = if (dataBean.realDevice.deviceModel == "KAMCP101") "KAMCP101" else dataBean.realDevice.key
                        UserInfo.device.deviceType = dataBean.realDevice.deviceType ?: ""
                        var deviceModel:String = dataBean.realDevice.deviceModel ?: ""
                        // isXc51 is worked out from the raw model string before that string is
                        // renamed, and the renamed value is what ends up in deviceTypeName.
                        UserInfo.device.isXc51 = deviceModel == "XC51"
                        deviceModel = if (deviceModel == "XC51") "XC51A" else deviceModel
                        UserInfo.device.deviceTypeName = deviceModel
                        UserInfo.device.productId = dataBean.realDevice.productId.toString()

                        startActivity(DeviceDetailActivity::class.java)
                    }
                    1 -> {
                        UserInfo.device.type = dataBean.realDevice.key
                        UserInfo.device.productId = dataBean.realDevice.productId.toString()

                        startActivity(StdDeviceDetailActivity::class.java)
                    }
                    2->{
                        UserInfo.device.type = dataBean.realDevice.key
                        UserInfo.device.productId = dataBean.realDevice.productId.toString()

                        startActivity(SingleDeviceDetailActivity::class.java)
                    }
                    3->{
                        UserInfo.device.type = dataBean.realDevice.key
                        UserInfo.device.productId = dataBean.realDevice.productId.toString()

                        startActivity(StdDeviceDetailActivity::class.java)
                    }
                }
            }
            3->{
                UserInfo.device.type = dataBean.realDevice.key
                UserInfo.device.productId = dataBean.realDevice.productId.toString()

                // The image info is the first entry whose productId equals templateType (null
                // counts as 1). If there is none, the first entry with productId 2 is used. If
                // that is also missing, a NullPointerException is thrown and no screen opens.
                var currentImagBean:ImageInfoBean? = null
                for (bean1 in UserInfo.imageInfoList) {
                    if (bean1.productId == (dataBean.templateType ?: 1)) {
                        currentImagBean = bean1
                        break
                    }
                }
                if (currentImagBean == null) {
                    for (bean2 in UserInfo.imageInfoList) {
                        if (bean2.productId == 2) {
                            currentImagBean = bean2
                            break
                        }
                    }
                    if (currentImagBean == null) throw NullPointerException()
                }
                UserInfo.currentImageInfo = currentImagBean

                // templateType 1 opens the air-clean screen and 2 the fan screen; any other value
                // opens nothing.
                when(dataBean.templateType ?: 1){
                    1->startActivity(AirCleanActivity::class.java)
                    2->startActivity(AirFanDetailActivity::class.java)
                }
            }
        }
    }

    //显示设备列表
    override fun showDeviceLists(data:List<DeviceBean.ListBean>, deviceDict: List<DeviceBean.KeyBean>?) {
        // deviceList is the same object as data, so devices ends up sharing the list the presenter
        // passed in. The caches are cleared first, so they only ever hold the current list.
        val deviceList = data as ArrayList<DeviceBean.ListBean>
        DeviceCache.devices.clear()
        UserInfo.deviceMap.clear()
        UserInfo.deviceList.clear()
        if(data.isNotEmpty()){
            //设备列表存在
            setContentVisible(true)
            data.forEachIndexed { x, bean ->
                var key :DeviceBean.KeyBean?= null
                if(deviceDict != null){
                    for (keyBean in deviceDict) {
                        if (keyBean.model == bean.realDevice.deviceModel &&
                                keyBean.type == bean.realDevice.deviceType) {

                            key = keyBean

                            break

                        }
                    }
                }
                bean.realDevice.key = key?.key ?: ""

                if(bean.realDevice.productId > 0){

                    bean.realDevice.key = bean.realDevice.productId.toString()

                }
                deviceList[x] = bean

            }
            devices = deviceList
            // The view is rebuilt before the subscriptions below, so the list shows up before any
            // state reports arrive.
            updateListView()

            for(dataBean in data){

                presenter.getBannerDetails(Integer.parseInt("1"),dataBean.realDevice.deviceModel ?: "")

                var key = dataBean.realDevice.key
                val mac = dataBean.realDevice.mac

                // If the local DB already has this MAC, its online state and work state are
                // fetched. If not, a row is saved as offline, state 0, versions "0.0", so later
                // updateDeviceState calls have a row to change.
                if(!presenter.mMode.findDevicesByMac(mac).isNullOrEmpty()){
                    //本地已经存有此设备缓存数据
                    presenter.getDeviceOnline(mac)
                    presenter.getDeviceState(mac)
                }else{
                    //本地没有缓存时写入默认状态
                    val deviceDateBean  = DeviceDB()
                    deviceDateBean.mac = mac
                    deviceDateBean.online = false
                    deviceDateBean.deviceState = 0
                    deviceDateBean.deviceDtuVersion = "0.0"
                    deviceDateBean.deviceMcuVersion = "0.0"

                    presenter.mMode.saveDevice(deviceDateBean)

                }

                // Subscriptions depend on productTag (null counts as 1) and menuTagId. deviceMap
                // is keyed by the productId string for standard products and by key for menuTagId
                // 0. When two devices share a key, the first one stays in the map.
                when(dataBean.productTag ?: 1){

                    1->{

                        when(dataBean.menuTagId) {
                            1,2,3->{
                                presenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online",dataBean.realDevice.productId.toString(),mac)
                                if (!UserInfo.deviceMap.containsKey(dataBean.realDevice.productId.toString())) {
                                    UserInfo.deviceMap[dataBean.realDevice.productId.toString()] = dataBean
                                }
                                presenter.loadPropertyByIdentify("work_mode",dataBean.realDevice.productId.toString())
                                presenter.zeroPageSub(dataBean.realDevice.productId.toString())
                                presenter.getStdProperties(dataBean.realDevice.productId.toString())
                            }
                            0->{
                                presenter.subscribeSysTopic(key,mac)
                                if (!UserInfo.deviceMap.containsKey(key)) {
                                    UserInfo.deviceMap[key] = dataBean
                                }
                            }
                        }
                    }
                    3->{
                        UserInfo.deviceList.add(dataBean)
                        presenter.zeroPageSub(dataBean.realDevice.productId.toString())

                        presenter.loadPropertyByIdentify("mode",dataBean.realDevice.productId.toString())

                        presenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online",dataBean.realDevice.productId.toString(),mac)

                        if(!UserInfo.deviceMap.containsKey(dataBean.realDevice.productId.toString())){
                            UserInfo.deviceMap[dataBean.realDevice.productId.toString()] = dataBean
                        }

                        presenter.getSecondInfo(dataBean.realDevice.productId.toString())

                    }
                }

                // Every device, whatever its tag, gets this subscription, a checkDevice call and
                // two version queries, one for DTU and one for MCU.
                presenter.subscribeWaterPurifier(key,mac)
                presenter.checkDevice(key,mac)
                // 查询设备版本
                presenter.sendQuery(key,mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(listOf("dtuVersion")))))
                presenter.sendQuery(key,mac, Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(listOf("mcuVersion")))))

                // UserInfo.isShare becomes true if at least one listed device is not shared.
                // onResume resets it to false before the list is fetched again.
                if(!dataBean.share){
                    UserInfo.isShare = true
                }

            }

        }else{

            // An empty list also wipes every cached device row, then shows the empty layout
            // instead of the container.
            presenter.mMode.deleteAllDeviceDate()

            setContentVisible(false)

        }

    }

    /**
     * Any matching reply ends the wait, but the shortcut screen opens only when the tapped device
     * was in state 4.
     */
    override fun showShortcut(mac:String,data: ShortcutDataBean) {
        if(awaitingAction && UserInfo.device.mac == mac){
            awaitingAction = false
            if(deviceState == 4){
                val intent = Intent(activity, ShortcutControlActivity::class.java)
                intent.putExtra("content",data)
                intent.putExtra("menuId", data.params.cookbookStep.menuId)
                startActivity(intent)
            }
        }
    }

    /**
     * This is the last step of the cooking chain: showCookState asks for the menu details, and
     * their arrival here opens CookingActivity with the raw data and the step.
     */
    override fun showCook(data: String, step: CookBean) {
        //拿到菜谱详情结束后  跳转到烹饪页面进行制作
        Log.e(DeviceDetailActivity::class.java.simpleName,"end................")
        val intent = Intent(activity, CookingActivity::class.java)
        intent.putExtra("content", data)
        intent.putExtra("data", step)
        startActivity(intent)
    }

    override fun showMenuPicture2(menuInfoBean: MenuInfoPicBean) {
        UserInfo.menuInfoList.clear()
        UserInfo.menuInfoList.addAll(menuInfoBean.datas)
    }

    /**
     * Parses the "items" object in bounds into a map from integer to text for cookType. For
     * example {"items":{"1":"a","2":"b"}} gives {1:"a",2:"b"}. A key that is not an integer makes
     * parseInt throw. Then every device in deviceMap gets the subscription that fits its tag and
     * menuTagId.
     */
    override fun showPropertyLevel(property: StdPropertyDB, cookType: Int) {
        val obj = com.alibaba.fastjson.JSON.parseObject(property.bounds).getJSONObject("items")
        val map = HashMap<Int, String>()
        obj.innerMap.forEach {
            map[Integer.parseInt(it.key)] = it.value.toString()
        }
        UserInfo.cookTypeMap[cookType] = map

        UserInfo.deviceMap.forEach { bean ->
            when(bean.value.productTag ?: 1){
                1->{
                    when(bean.value.menuTagId){
                        2->{
                            presenter.singleTopic(bean.value.realDevice.productId.toString(),bean.value.realDevice.mac)
                        }
                        3->{
                            presenter.one(bean.value.realDevice.productId.toString(),bean.value.realDevice.mac)
                        }
                    }
                }
                3->{

                    presenter.iotTopic(bean.value.realDevice.productId.toString(),bean.value.realDevice.mac)

                }
            }
        }

    }

    /**
     * Error code 0 means a good fix; any other fix is ignored and addDeviceInfo keeps its old
     * values.
     */
    override fun onLocationChanged(location: AMapLocation) {
        if(location.errorCode == 0){
            UserInfo.addDeviceInfo.province = location.province
            UserInfo.addDeviceInfo.city = location.city
            UserInfo.addDeviceInfo.district = location.district
            UserInfo.addDeviceInfo.longtitude = location.longitude.toString()
            UserInfo.addDeviceInfo.latitude = location.latitude.toString()
        }
    }

    /**
     * setDeviceLevel only changes the in-memory list, while saveValue, setDeviceLevelError and
     * showDeviceError also write the state to the local DB.
     */
    override fun setDeviceLevel(mac: String, state: Int) {
        updateDeviceState(state,mac)
    }

    override fun setDeviceFlag(mac: String, online: Boolean) {
        updateOnlineState(online,mac)
    }

    override fun onToggle(mac: String, online: Boolean) {
        updateOnlineState(online,mac)
    }

    // The reported work mode or cooking type is the device's state: cached, then shown.
    override fun saveValue(mac: String, state: Int) {
        presenter.mMode.updateDeviceState(mac, state)
        updateDeviceState(state, mac)
    }

    /**
     * Every entry with the same MAC is updated in place, so duplicates stay consistent, and both
     * child fragments are then refreshed.
     */
    private fun updateOnlineState(online:Boolean,mac:String){
        for (x in devices.indices) {
            val bean = devices[x]
            if (mac == bean.realDevice.mac){
                bean.isOnline = online
            }
            devices[x] = bean
        }
        refreshDeviceViews()
    }

    private fun updateDeviceState(state: Int, mac: String) {
        //设置Device State
        for (x in devices.indices) {
            val dataBean = devices[x]
            if (mac == dataBean.realDevice.mac) {
                dataBean.state = state
            }
            devices[x] = dataBean
        }
        refreshDeviceViews()
    }

    override fun showDeviceWeb(result: WebInfoBean) {
        UserInfo.privacyPolicy = result.data.privacyPolicy ?: ""
        UserInfo.userAgreement = result.data.userAgreement ?: ""
        UserInfo.officialLink = result.data.officialLink ?: ""
    }

    /**
     * Re-checks the device, stores its online flag locally and updates the visible list.
     */
    override fun setDeviceText(type: String, mac: String, online: Boolean) {
        presenter.checkDevice(type, mac)
        presenter.updateDeviceOnline(mac, online)
        updateOnlineState(online,mac)
    }

    /**
     * Any matching reply ends the wait, but WashControlActivity opens only when the tapped device
     * was in state 9, and it receives the reported cooking time.
     */
    override fun setDeviceTime(mac:String,data: TimeTempBean) {
        if(awaitingAction && UserInfo.device.mac == mac){
            awaitingAction = false
            if(deviceState == 9){
                startActivityWithExtra(WashControlActivity::class.java,"time",data.params.cookingTime)
            }
        }
    }

    override fun setDeviceLevelError(mac: String, state: Int) {
        presenter.mMode.updateDeviceState(mac, state)
        updateDeviceState(state,mac)
    }

    /**
     * The online flag is not used; the full device list is fetched again.
     */
    override fun setDeviceOn(online: Boolean) {
        presenter.getDevices()
    }

    /**
     * 设置内容是否显示
     * @param b
     */
    private fun setContentVisible(b: Boolean) {
        // The device container and the empty layout nullRl are always shown in opposite states.
        container.setVisible(b)
        nullRl.setVisible(!b)
    }

    /**
     * Replaced in showDeviceLists, indexed by controlData.position, and changed in place by
     * updateOnlineState and updateDeviceState.
     */
    private var devices: ArrayList<DeviceBean.ListBean> = arrayListOf()

    private fun refreshDeviceViews(){
        cardFragment?.setData(devices)
        listFragment?.setData(devices)
    }

    /**
     * 配置列表
     */
    private fun updateListView() {
        // Hides both children, then shows the chosen one with fresh data, or creates and adds it
        // under the tag "list" or "card". commitAllowingStateLoss lets this run from async
        // callbacks even after the activity state has been saved.
        menuTypeIv.setImageResource(if ( listTypePref == "type_list") R.drawable.icon_cardlist else R.drawable.icon_drawer)
        activity?.let {
            val fragmentTransaction = it.supportFragmentManager.beginTransaction()
            cardFragment?.let { frag->fragmentTransaction.hide(frag) }
            listFragment?.let {frag->fragmentTransaction.hide(frag)}
            when (listTypePref) {
                "type_list" -> if (listFragment != null) {
                    fragmentTransaction.show(listFragment as Fragment)
                    listFragment?.setData(devices)
                } else {
                    listFragment = DeviceListFragment.newInstance(devices)
                    fragmentTransaction.add(R.id.container, listFragment as Fragment, "list")
                }
                "type_card" -> {if (cardFragment != null) {
                    fragmentTransaction.show(cardFragment as Fragment)
                    cardFragment?.setData(devices)
                } else {
                    cardFragment = DeviceCardFragment.newInstance(devices)

                    fragmentTransaction.add(R.id.container, cardFragment as Fragment, "card")
                }}
            }
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Only request code 0 is handled, and both location permissions must be in the granted list;
     * otherwise the explanation dialog is shown again.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 0 && !perms.isEmpty()) {
            if (perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {//定位权限
                checkLocationEnabled()
            } else {
                permissionDialog.show()
            }
        }
    }

    /**
     * Location counts as off when the LOCATION_MODE setting is missing or no activity is attached.
     * When on, a bound user goes to AddDeviceActivity and an unbound user sees bindDialog. When
     * off, dialog offers the system location settings.
     */
    private fun checkLocationEnabled(){
        val isOpen = activity?.let {
            try {
                Settings.Secure.getInt(it.contentResolver, Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                false
            }
        } ?: false
        if (isOpen) {
            if(UserInfo.bindInfo.isBind){
                startActivity(AddDeviceActivity::class.java)
            }else bindDialog.show()
        } else {
            activity?.let {
                dialog.setOnDialogButtonClickListener {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                dialog.show()
            }
        }
    }

    /**
     * From API 23 only the coarse permission is checked here. Below 23 permissions are granted at
     * install time, so location is checked straight away.
     */
    private fun checkPermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (EasyPermissions.hasPermissions(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                checkLocationEnabled()
            } else {
                permissionDialog.show()
            }
        } else {
            checkLocationEnabled()
        }
    }

    override fun showEmpty() {
        loadingDialog?.show()
    }

    /**
     * A negative code shows the generic network error; any other code is turned into a message by
     * ErrorToastHelper.
     */
    override fun showError(msg: String, code: Int) {
        activity?.let {
            if(code < 0){
                it.showToast(R.string.net_error)
            }else{
                ErrorToastHelper.instance.showErrorMessage(it,code)
            }
        }
    }

    override fun showDeviceError(state: Int, mac: String) {
        //更新设备状态
        presenter.mMode.updateDeviceState(mac, state)
        updateDeviceState(state, mac)
    }

    /**
     * In mode 1, without an MQTT client the user is logged in first; otherwise the device list is
     * reloaded. isShare is reset so showDeviceLists can set it again.
     */
    override fun onResume() {
        super.onResume()

        if(loginMode == 1){
            if(MqttManager.client == null){
                activity?.let {
                    presenter.login(it, CommonUtils.getUserNameDisplay(), UserInfo.password)
                }
            }else{
                presenter.getDevices()
            }
            UserInfo.isShare = false
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Location is stopped, unregistered and destroyed before super.onDestroy, and only in mode 1,
     * where the client was created.
     */
    override fun onDestroy() {
        if(loginMode == 1){
            locationClient.stopLocation()
            locationClient.unRegisterLocationListener(this)
            locationClient.onDestroy()
        }
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Ends the wait for the tapped device and asks for the menu details by menuKey; showCook then
     * opens the cooking screen.
     */
    override fun showCookState(mac: String, state: CookBean) {
        if(awaitingAction){
            if(UserInfo.device.mac == mac){
                awaitingAction = false
                presenter.getDetailByMenu(state.params.cookbookStep.menuKey, state)
            }
        }
    }

    /**
     * setDeviceActive and setDeviceReady do the same things: a success toast, a list reload, and
     * clean-up of the local data and both subscriptions, using the type and MAC stored when the
     * delete dialog opened.
     */
    override fun setDeviceActive(success: Boolean) {
        val content = getString(R.string.delete_success1)
        showToast(msg = content)
        presenter.getDevices()

        presenter.deleteDeviceDate(selectedMac)

        presenter.unsubscribeSys(selectedType,selectedMac)

        presenter.unsubscribeOnline(selectedType,selectedMac)

    }

    override fun setDeviceReady(success: Boolean) {
        val content = getString(R.string.delete_success1)
        showToast(msg = content)

        presenter.getDevices()

        presenter.deleteDeviceDate(selectedMac)

        presenter.unsubscribeSys(selectedType,selectedMac)

        presenter.unsubscribeOnline(selectedType,selectedMac)

    }

    /**
     * Any matching reply ends the wait, but KneadActivity opens only when the tapped device was in
     * state 3.
     */
    override fun showKnead(mac: String, res: KneadBean) {
        if(awaitingAction && UserInfo.device.mac == mac){
            awaitingAction = false
            if(deviceState == 3){
                startActivityWithExtra(KneadActivity::class.java,"date",res)
            }
        }
    }

}
