/*
 * Runs the detail screen of an air-purifier device: it shows PM2.5 and air-quality rings, an info
 * row and a grid of operation buttons, and sends commands through SingleDeviceDetailPresenter.
 * Loading is a chain of presenter callbacks. initView asks for device info, then showDeviceInfo
 * splits the function areas into mFunctionAList (info) and mFunctionBList (buttons) and queries
 * their properties. showProperties then names each item by its property identifier and requests
 * all live values, and showAirInfo stores those values in mQueryInfoList and applies them to both
 * lists. Button taps reach showNextMenu through queryDetailById, or updateProperty through
 * loadProperty, to open pages and dialogs, and the MQTT callbacks ignore reports whose mac differs
 * from this screen's.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.BottomChooseDataDialog
import com.pelralia.thesuns.common.dialog.BottomSpeedDialog
import com.pelralia.thesuns.common.dialog.BottomTimeDialog
import com.pelralia.thesuns.mqtt.model.AirInfoBean
import com.pelralia.thesuns.mqtt.model.ParamBean
import app.view.DeviceDetailView
import com.pelralia.thesuns.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.PropertyBean
import com.pelralia.thesuns.mvp.model.bean.QueryInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.presenter.SingleDeviceDetailPresenter
import com.pelralia.thesuns.ui.adapter.AirFanOperateAdapter
import com.pelralia.thesuns.ui.adapter.AirInfoAdapter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import common.view.ext.decodeImage
import app.view.util.ViewUtils.dp2px
import app.common.ext.singleClick as setDebouncedClick
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity
import app.common.ext.twoDigits
import kotlinx.android.synthetic.main.activity_air_clean.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

//空气净化器
class AirCleanActivity : BaseActivity(), View.OnClickListener, DeviceDetailView {

    /**
     * Menu data from the last showNextMenu call. updateProperty hands it to the speed and
     * countdown dialogs, so it must be set before those dialogs open, or the lateinit read throws.
     */
    private lateinit var mCurrentBtn : NextMenuInfoBean
    /**
     * Button item last tapped in the operate grid; showNextMenu reads its propertyName, code and
     * propertyId to choose the dialog and the parameter to send.
     */
    private lateinit var mChooseFunction : DeviceInfoBean.FunctionBean
    /**
     * Default look for the fan-speed button, built in showProperties and restored by applyQuery
     * when a reported speed matches no image or is zero.
     */
    private var fanSpeedFunction : DeviceInfoBean.FunctionBean? = null
    /**
     * Online flag as last passed to setFlag, and the power icon only sends its command when this
     * is true. updateStatus changes the views but does not write this field.
     */
    private var isOnline = false
    /**
     * Countdown setting from the last air report, used to preselect the time dialog.
     */
    private var currentTime = 0

    /**
     * These three hold the last reported toggle states, and a grid tap sends their negation.
     */
    private var lightOn = false //灯
    private var lockSwitchOn = false //童锁
    private var anionSwitchOn = false //负离子

    /**
     * Created in showDeviceInfo with a layout chosen by item count; until then it is null and the
     * ?. updates on it do nothing.
     */
    private var airInfoAdapter : AirInfoAdapter? = null
    /**
     * Last reported fan_speed_int; updateProperty raises 0 to 1 before giving it to the speed
     * dialog.
     */
    private var currentFanSpeed: Int = 1

    /**
     * Info-row items, taken from area A starting at its third entry.
     */
    private val mFunctionAList = arrayListOf<DeviceInfoBean.FunctionBean>()
    /**
     * Operate-grid items, taken from area B starting at its second entry.
     */
    private val mFunctionBList = arrayListOf<DeviceInfoBean.FunctionBean>()
    /**
     * Latest reported value per property name with a type code that applyQuery reads: 1 and 3
     * numeric, 5 enum, 6 boolean.
     */
    private val mQueryInfoList = arrayListOf<QueryInfoBean>()
    private var mac = ""
    private var productId = ""
    private var joinedIds: String = "" // 查询属性的ids（逗号分隔）
    /**
     * The block runs lazily on first injection, which is why the color key fields declared below
     * and the activity resources are available when it runs. Each binding is a singleton within
     * this activity's container, so the presenter and grid adapter are created once per screen.
     */
    override val kodein by Kodein.lazy {
        bind<SingleDeviceDetailPresenter>() with singleton { SingleDeviceDetailPresenter(this@AirCleanActivity) }
        bind<AirFanOperateAdapter>() with singleton { AirFanOperateAdapter(this@AirCleanActivity, arrayListOf(), R.layout.item_air_clear_operate_layout) }
        bind<Int>(bestColorKey) with singleton { resources.getColor(R.color.best_color) }
        bind<Int>(goodColorKey) with singleton { resources.getColor(R.color.good_color) }
        bind<Int>(lightColorKey) with singleton { resources.getColor(R.color.light_color) }
        bind<Int>(middleColorKey) with singleton { resources.getColor(R.color.middle_color) }
        bind<Int>(severeColorKey) with singleton { resources.getColor(R.color.severe_color) }
        bind<Int>(seriousColorKey) with singleton { resources.getColor(R.color.serious_color) }
    }
    private val mPresenter: SingleDeviceDetailPresenter by instance()
    private val bestColorKey = "best_color"
    private val goodColorKey = "good_color"
    private val lightColorKey = "light_color"
    private val middleColorKey = "middle_color"
    private val severeColorKey = "severe_color"
    private val seriousColorKey = "serious_color"

    /**
     * Level colors resolved once from resources; colorForLevel maps report levels onto them.
     */
    private val bestColor : Int by instance(bestColorKey)
    private val goodColor by instance<Int>(goodColorKey)
    private val lightColor by instance<Int>(lightColorKey)
    private val middleColor by instance<Int>(middleColorKey)
    private val severeColor by instance<Int>(severeColorKey)
    private val seriousColor by instance<Int>(seriousColorKey)
    private val mOperateAdapter: AirFanOperateAdapter by instance()

    override fun getLayoutId(): Int = R.layout.activity_air_clean
    override fun initData() {}
    /**
     * Order matters: mac and productId are set before the topic subscription and before any grid
     * tap can use them, and queryDeviceInfo starts the callback chain that fills both lists.
     */
    override fun initView() {
        mPresenter.attachView(this)
        this.backIv.setDebouncedClick(this)
        this.rightIconIv.setDebouncedClick(this)

        powerIv.setOnClickListener(this)
        mPresenter.queryDeviceDetail(UserInfo.device.id)
        mac = UserInfo.device.mac
        productId = UserInfo.device.productId
        // The presenter gets the topic pattern with productId and mac as the values for its two
        // placeholders.
        mPresenter.subscribeWithTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, mac)
        val gridManager = GridLayoutManager(this, 3)
        this.operateRv.apply {
            // Type 1 items send at once: the switch item always sends false, while lock, light and
            // anion send the negation of their last reported state. Other items ask for page
            // detail, which returns through showNextMenu.
            mOperateAdapter.setOnItemClickListener { _, _, position ->
                val data = mOperateAdapter.data[position]
                mChooseFunction = data
                when(data.type){
                    1 ->{
                        when(data.propertyName){
                            "switch" -> {mPresenter.setSwitch(mac, productId, false) }
                            "lock_switch" -> {mPresenter.sendStringParam(data.propertyName, mac, productId, !lockSwitchOn) }
                            "light" -> { mPresenter.sendParam(mac, productId, ParamBean("light", (!lightOn).toString(), 6)) }
                            "anion_switch" -> {mPresenter.sendStringParam(data.propertyName, mac, productId, !anionSwitchOn) }
                        }
                    }
                    else -> {
                        when(data.pageType){
                            // Reaching this branch means pageType is one of these four values, so
                            // it is non-null; a missing secondImageId is sent as an empty string.
                            20, 21, 22, 23 -> {mPresenter.queryDetailById(data.secondImageId ?: "", data.pageType!!, true)}
                        }
                    }
                }
            }
        }.adapter = mOperateAdapter
        // Three columns for the operate buttons.
        operateRv.layoutManager = gridManager
        mPresenter.queryDeviceInfo(UserInfo.device.productId)

        //圆环最大值
        pmRing.setMaxValue(10.0f)
        // Before any data the PM ring starts empty on a scale of 10, and the air ring starts full
        // with its marker point hidden.
        pmRing.setCurrentValue(0.0f)
        airRing.setMaxValue(10.0f)
        airRing.setCurrentValue(10.0f)

        airRing.showPoint(false)

        // Applies the presenter's current online flag once at start, and copies it so the power
        // icon works before the first status callback.
        setFlag(mac, mPresenter.isOnline)
        isOnline = mPresenter.isOnline
    }

    /**
     * Reached after queryProperties from showDeviceInfo. Items in both lists are matched by
     * propertyId and named so applyQuery can find them by name, then a full air read is requested.
     */
    override fun showProperties(list: List<PropertyBean.DataBean>) {
        for (bean in list) {
            updatePropertyName(mFunctionAList, bean)
            updatePropertyName(mFunctionBList, bean)
        }
        // 风速的默认显示，档位未匹配时使用
        val speedBean = mFunctionBList.find { it.propertyName == "fan_speed" }
            ?: mFunctionBList.find { it.propertyName == "fan_speed_int" }
        // fan_speed wins over fan_speed_int when both exist. The copy keeps the matched item's
        // images, name, propertyId, code and button type, so later fallbacks can restore them
        // after a reported value replaced them.
        if (speedBean != null) {
            fanSpeedFunction = DeviceInfoBean.FunctionBean(
                speedBean.activeImage, speedBean.inactiveImage, speedBean.propertyName, false, 1,
                speedBean.name, "", speedBean.propertyId, speedBean.code, speedBean.btnType, "", 1,
                "", "", "", false, 0, arrayListOf()
            )
        }
        mPresenter.queryAirAll(mac, productId)
    }

    /**
     * setFlag always passes false to setOnlineState, so the value views start hidden until
     * updateStatus reports online.
     */
    override fun setFlag(mac: String, isOnline: Boolean) {
        // Reports for another mac are ignored. When online, a full air read follows so showAirInfo
        // can refill the values.
        if (this.mac == mac) {
            this.isOnline = isOnline
            setOnlineState(false, fromMqttStatus = true)
            if (isOnline) {
                mPresenter.queryAirAll(this.mac, this.productId)
            }
        }
    }

    /**
     * Unlike setFlag, this passes the real online state to setOnlineState, so placeholders and
     * values swap as reported; isRefresh adds a full re-read.
     */
    override fun updateStatus(mac: String, isOnline: Boolean, isRefresh: Boolean) {
        if (this.mac == mac) {
            setOnlineState(isOnline, fromMqttStatus = true)
            if (isRefresh) {
                mPresenter.queryAirAll(this.mac, this.productId)
            }
        }
    }

    /**
     * Each report first updates the rings and headline values, then records every property in
     * mQueryInfoList. The lists and adapters are refreshed only when the report says the device is
     * switched on, so a switched-off report leaves the items as last shown.
     */
    override fun showAirInfo(mac: String, info: AirInfoBean) {
        if(this.mac == mac){
            val pm25 = info.pm25
            val air = info.air
            val hcho = info.hcho
            val taco = info.taco
            val light = info.light.toString()
            val anionSwitch = info.anion_switch.toString()
            val lockSwitch = info.lock_switch.toString()
            // Speed, mode and time arrive as objects, and only their key is kept as text for
            // applyQuery.
            val fanSpeed = info.speed.key.toString()
            val mode = info.mode.key.toString()
            val time = info.time.key.toString()
            val timeLeft = info.timeLeft.toString()
            val switch = info.switch
            val airTemp = info.air_temp
            val airHumidity = info.air_humidity
            //记录当前的状态
            lightOn = info.light  //灯
            lockSwitchOn = info.lock_switch //童锁
            anionSwitchOn = info.anion_switch //负离子
            val pmColor = colorForLevel(info.pm25Color)
            pmNumTv.setTextColor(pmColor)
            pmNumTv.text = pm25.toString()
            pmRing.setRingColor(pmColor)
            // The ring value is capped at 999 while the text keeps the raw number; for example,
            // 1500 is shown as text on a ring set to 999.
            pmRing.setCurrentValue((if (pm25 > 999) 999 else pm25).toFloat())

            // air is a level code turned into a color like pm25Color, while the text itself comes
            // from airValue.
            val airColor = colorForLevel(air)
            val airStr = info.airValue
            airTv.text = airStr
            airTv.setTextColor(airColor)
            airRing.setRingColor(airColor)
            // Texts longer than three characters drop from 24sp to 18sp; for example, a
            // five-character value uses 18sp.
            if(airStr.length > 3){
                airTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }else{
                airTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            }
            // These names must equal the identify values given in showProperties, because
            // applyQuery pairs queries with items by name. The colour_ entries recolor the hcho
            // and tvco items rather than having items of their own.
            upsertQuery("hcho", 1, hcho.toString())
            upsertQuery("tvco", 1, taco.toString())
            upsertQuery("light", 6, light)
            upsertQuery("anion_switch", 6, anionSwitch)
            upsertQuery("lock_switch", 6, lockSwitch)
            upsertQuery("fan_speed", 5, fanSpeed)
            upsertQuery("mode", 5, mode)
            upsertQuery("colour_tvoc", 1, info.tacoColor.toString())
            upsertQuery("colour_hcho", 1, info.hchoColor.toString())
            // Countdown packs the set time and the time left into one value, for example "60-45",
            // which applyQuery splits on the dash.
            upsertQuery("countdown", 3, "${time}-${timeLeft}")
            upsertQuery("air_temp", 1, airTemp.toString())
            upsertQuery("air_humidity", 1, airHumidity.toString())
            upsertQuery("fan_speed_int", 3, info.fan_speed_int.toString())
            currentFanSpeed = info.fan_speed_int
            // time is the key of the reported time object as text, and toInt throws if it is not a
            // plain integer.
            currentTime = time.toInt()
            if (switch) {
                for (qi in mQueryInfoList) {
                    // Every query goes to both lists because a property may sit in either area; a
                    // name with no item in a list changes only the hcho or tvco color there, if it
                    // is a colour_ query.
                    applyQuery(mFunctionAList, qi)
                    applyQuery(mFunctionBList, qi)
                }
                airInfoAdapter?.data = mFunctionAList
                airInfoAdapter?.notifyDataSetChanged()
                mOperateAdapter.data = mFunctionBList
                mOperateAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Levels outside 1 to 6, including 0, fall back to bestColor; for example, level 4 gives
     * middleColor.
     */
    private fun colorForLevel(level: Int): Int = when (level) {
        1 -> bestColor
        2 -> goodColor
        3 -> lightColor
        4 -> middleColor
        5 -> severeColor
        6 -> seriousColor
        else -> bestColor
    }

    /**
     * Multiplies the argument by 60 and joins the two CommonUtils parts, each padded by twoDigits,
     * with a colon; for example, 90 becomes 5400 before the split.
     */
    private fun formatTime(minutes: Int): String {
        val seconds = minutes * 60
        return twoDigits(CommonUtils.toHours(seconds)) + ":" + twoDigits(CommonUtils.toMinutesPart(seconds))
    }

    /**
     * Keeps one entry per name. An existing entry gets the new value and is removed and appended,
     * so the list ends in the order of the latest calls, which is the order applyQuery walks it. A
     * new name gets a fresh entry, and the type of an existing entry is never changed.
     */
    private fun upsertQuery(name: String, type: Int, value: String) {
        val func = mQueryInfoList.find { it.propertyName == name }
        if(func != null){
            mQueryInfoList.remove(func)
            func.value = value
            mQueryInfoList.add(func)
        }else{
            mQueryInfoList.add(QueryInfoBean(name, type, value))
        }
    }

    /**
     * fromMqttStatus decides whether the value texts follow isOnline or are forced visible.
     * Offline, the operate grid keeps its space but hides, the power icon appears instead, and all
     * info values are cleared so old numbers do not stay on screen.
     */
    private fun setOnlineState(isOnline: Boolean, fromMqttStatus: Boolean){
        if(fromMqttStatus) {
            pm_null.setVisible(!isOnline)
            pmNumTv.setVisible(isOnline)
            pmUnitTv.setVisible(isOnline)
            air_null.setVisible(!isOnline)
            airTv.setVisible(isOnline)
        } else {
            pm_null.setVisible(false)
            pmNumTv.setVisible(true)
            pmUnitTv.setVisible(true)
            air_null.setVisible(false)
            airTv.setVisible(true)
        }
        operateRv.visibility = if(isOnline) View.VISIBLE else View.INVISIBLE
        powerIv.setVisible(!isOnline)
        // Online sets the PM scale to 999, matching the cap in showAirInfo. An MQTT offline report
        // empties both rings on a scale of 10, while the other offline case keeps the online
        // scales.
        if(isOnline){
            pmRing.setMaxValue(999.0f)
            pmRing.setCurrentValue(0.0f)
            airRing.setMaxValue(10.0f)
            airRing.setCurrentValue(10.0f)
        }else{
            if(fromMqttStatus){
                pmRing.setMaxValue(10.0f)
                pmRing.setCurrentValue(0.0f)
                airRing.setMaxValue(10.0f)
                airRing.setCurrentValue(0.0f)
            }else{
                pmRing.setMaxValue(999.0f)
                pmRing.setCurrentValue(0.0f)
                airRing.setMaxValue(10.0f)
                airRing.setCurrentValue(10.0f)
            }
            mFunctionAList.forEachIndexed { index, functionBean ->
                functionBean.value = ""
                mFunctionAList[index] = functionBean
            }
            // The adapter gets the same list instance back and is redrawn, so the cleared values
            // show at once.
            airInfoAdapter?.data = mFunctionAList
            airInfoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Updates the item whose propertyName equals the query's name according to the type code.
     * colour_hcho and colour_tvoc also recolor the hcho or tvco item with the level color.
     */
    private fun applyQuery(list: ArrayList<DeviceInfoBean.FunctionBean>, qi: QueryInfoBean) {
        val f : DeviceInfoBean.FunctionBean? = list.find { it.propertyName == qi.propertyName }
        if(qi.propertyName == "colour_hcho"){
            val nse = list.find { it.propertyName == "hcho" }
            if(nse != null){
                val idx = list.indexOf(nse)
                // qi.value holds the reported level as text; toInt throws on non-numeric text.
                val color = colorForLevel(qi.value.toInt())
                nse.textColor = color
                list[idx] = nse
            }
        }
        if(qi.propertyName == "colour_tvoc"){
            val nse = list.find { it.propertyName == "tvco" }
            if(nse != null){
                val idx = list.indexOf(nse)
                val color = colorForLevel(qi.value.toInt())
                nse.textColor = color
                list[idx] = nse
            }
        }
        if(f != null){
            val idx = list.indexOf(f)
            f.propertyType = qi.type
            when(qi.type){
                //布尔
                6 -> f.isCheck = qi.value.toBoolean()
                //枚举
                5 -> {
                    // An enum value is matched against the image list by code; no match leaves the
                    // button unchecked and, for fan_speed only, falls back to the default speed
                    // look built in showProperties.
                    val imageBean: DeviceInfoBean.ImageListBean? = f.imageList?.find { it.code == qi.value.toInt() }
                    f.isCheck = (imageBean != null)
                    if (imageBean == null && f.propertyName == "fan_speed") {
                        fanSpeedFunction?.let { fanSpeed ->
                            f.activeImage = fanSpeed.activeImage
                            f.inactiveImage = fanSpeed.inactiveImage
                            f.name = fanSpeed.name
                            f.code = fanSpeed.code 
                        }
                    } 
                    if (imageBean != null) {
                        f.activeImage = imageBean.activeImage
                        f.inactiveImage = imageBean.inactiveImage
                        f.name = imageBean.name
                        f.code = imageBean.code 
                    } 
                }
                //数值
                1, 3 -> {
                    // Numeric items are checked, except a countdown with nothing set or a fan
                    // speed of zero or below.
                    f.isCheck = true
                    if (f.propertyName == "countdown") {
                        // onOff[0] is the set time and onOff[1] the time left, from the
                        // "time-timeLeft" value built in showAirInfo; a value without a dash makes
                        // onOff[1] throw.
                        val onOff = qi.value.split("-")
                        val timeOn = onOff[0].toInt()
                        val timeOff = onOff[1].toInt()
                        // Time left wins: "60-45" shows formatTime(45), "2-0" shows
                        // formatTime(120), and "0-0" shows the set-time prompt unchecked.
                        if (timeOff > 0) {
                            f.name = formatTime(timeOff)
                        } else if (timeOn != 0) {
                            f.isCheck = true
                            f.name = formatTime(timeOn * 60)
                        } else {
                            f.isCheck = false
                            f.name = getString(R.string.set_time)
                        }
                    } else if (f.propertyName == "fan_speed_int") {
                        // A positive speed is shown as its number, so 3 shows "3"; otherwise the
                        // default speed look returns and the button stays unchecked.
                        val value = qi.value.toInt()
                        f.isCheck = value > 0
                        if (value > 0) {
                            f.name = value.toString()
                        } else {
                            fanSpeedFunction?.let { fanSpeed ->
                                f.activeImage = fanSpeed.activeImage
                                f.inactiveImage = fanSpeed.inactiveImage
                                f.name = fanSpeed.name
                                f.code = fanSpeed.code
                            }
                        }
                    } else {
                        // Other numeric items, such as hcho, tvco, air_temp and air_humidity, take
                        // the raw text as their value.
                        f.value = qi.value
                    }
                }
            }
            list[idx] = f
        }
    }

    /**
     * Gives each matching item its property identifier as name, which every later lookup by name
     * depends on. The switch item is set checked and countdown unchecked whatever their earlier
     * state.
     */
    private fun updatePropertyName(list: ArrayList<DeviceInfoBean.FunctionBean>, bean: PropertyBean.DataBean) {
        for (index in 0 until list.size) {
            val functionBean = list[index]
            if (functionBean.propertyId == bean.id) {
                functionBean.propertyName = bean.identify
                if (functionBean.propertyName == "switch") {
                    functionBean.isCheck = true
                }
                if (functionBean.propertyName == "countdown") {
                    functionBean.isCheck = false
                }
                list[index] = functionBean
            }
        }
    }

    /**
     * Answers loadProperty. The call for the first area-A item from showDeviceInfo lands here too;
     * for pm25 only the unit label changes, while countdown and fan_speed_int open dialogs that
     * use mCurrentBtn.
     */
    override fun updateProperty(id: String, info: StdPropertyDB) {
        if (info.identify == "countdown") {
            // bounds is JSON whose items object holds one key per selectable time, and each key
            // must be an integer string; for example, keys "30" and "60" give [30, 60] in the
            // map's iteration order.
            val jsonObject = JSON.parseObject(info.bounds).getJSONObject("items")
            val innerMap = jsonObject.innerMap
            val timeList = arrayListOf<Int>()
            for ((key, _) in innerMap) {
                timeList.add(key.toInt())
            }
            val dialog = BottomTimeDialog()
            // The chosen time is sent as a countdown parameter of type 1.
            dialog.setListener { time ->
                mPresenter.sendParam(mac, productId, ParamBean("countdown", time.toString(), 1))
            }
            dialog.setOperateData(mCurrentBtn, timeList)
            dialog.setCurrentTime(currentTime)
            dialog.show(supportFragmentManager, "tag")
        } else if (info.identify == "pm25") {
            pmUnitTv.text = info.unit
        } else if (info.identify == "fan_speed_int") {
            val bounds = JSON.parseObject(info.bounds)
            // getIntValue gives 0 for a missing key, so absent bounds become 0.
            val min = bounds.getIntValue("min")
            val max = bounds.getIntValue("max")
            val dialog = BottomSpeedDialog()
            dialog.setListener { speed ->
                mPresenter.sendParam(mac, productId, ParamBean("fan_speed_int", speed.toString(), 1))
            }
            // The dialog takes max before min.
            dialog.setOperateData(mCurrentBtn, max, min)
            // A device that reported speed 0 opens the dialog at 1, and the field stays 1 until
            // the next report overwrites it.
            if (currentFanSpeed == 0) {
                currentFanSpeed = 1
            }
            dialog.setCurrentTime(currentFanSpeed)
            dialog.show(supportFragmentManager, "tag")
        }
    }

    /**
     * Area A needs at least two items and area B at least one, or the fixed indexes throw. The
     * first two A items label the PM and air rings and the rest fill the info row; the first B
     * item supplies the power icon and the rest fill the operate grid.
     */
    override fun showDeviceInfo(data: DeviceInfoBean) {
        mFunctionAList.clear()
        mFunctionBList.clear()
        val funcAreaA = data.data.funcAreaAList
        val funcAreaB = data.data.funcAreaBList
        val propertyIds = arrayListOf<String>()
        val firstBean = funcAreaA[0]
        val secondBean = funcAreaA[1]
        pmInfoTv.text = firstBean.name
        pmUnitTv.text = (firstBean.desc)
        // Loads the first item's property; the answer in updateProperty sets the PM unit when the
        // property is pm25.
        mPresenter.loadProperty(firstBean.propertyId.toString())
        //加载中间下发的图片
        CommonUtils.loadImageSized(this, bgIv, data.data.innerImageFilename, sizeMode = 0)

        airInfoTv.text = (secondBean.name)
        val functionList = arrayListOf<DeviceInfoBean.FunctionBean>()
        functionList.addAll(funcAreaA.subList(2,funcAreaA.size))
        functionList.forEachIndexed { index, functionBean ->
            if(functionBean.propertyId == null){
                // Items without a propertyId borrow one from UserInfo.secondInfoMap by
                // secondImageId, and toInt throws if it is not numeric. If none is found the id
                // stays null, the item is left out of the query, and showProperties never names
                // it.
                var secondDeviceId = UserInfo.secondInfoMap[functionBean.secondImageId ?: ""]
                if(secondDeviceId == null){
                    secondDeviceId = ""
                }
                if (secondDeviceId.isNotEmpty()) {
                    propertyIds.add(secondDeviceId)
                    functionBean.propertyId = secondDeviceId.toInt()
                    functionList[index] = functionBean
                }
            }else{
                propertyIds.add(functionBean.propertyId.toString())
                functionBean.propertyId = functionBean.propertyId
                functionList[index] = functionBean
            }
        }
        val horizontalManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val gridManager = GridLayoutManager(this, 2)
        // Exactly two items use a two-column grid with its own item layout; any other count,
        // including zero, uses one horizontal row.
        if(functionList.size == 2){
            airInfoAdapter = AirInfoAdapter(this, arrayListOf(), R.layout.item_gride_info_layout)
            infoRv.layoutManager = gridManager
        }else{
            airInfoAdapter = AirInfoAdapter(this, arrayListOf(), R.layout.item_info_layout)
            infoRv.layoutManager = horizontalManager
        }
        infoRv.adapter = airInfoAdapter
        airInfoAdapter?.data = functionList
        airInfoAdapter?.notifyDataSetChanged()

        // The info block hides when empty, and the operate grid's top margin shrinks from 45dp to
        // 25dp to close the gap.
        run {
            val show = functionList.isNotEmpty()
            opCl.setVisible(show)
            val lp = (operateRv.layoutParams as ConstraintLayout.LayoutParams)
            if (show) {
                lp.setMargins(dp2px(this, 15), dp2px(this, 45), dp2px(this, 15), 0)
            } else {
                lp.setMargins(dp2px(this, 15), dp2px(this, 25), dp2px(this, 15), 0)
            }
        }
        // mFunctionAList holds the same item objects as the adapter's list, so later in-place
        // changes from applyQuery reach both.
        mFunctionAList.addAll(functionList)

        val powerBean = funcAreaB[0]
        powerIv.setImageBitmap(decodeImage(powerBean.activeImage))
        val functionListB = arrayListOf<DeviceInfoBean.FunctionBean>()
        functionListB.addAll(funcAreaB.subList(1,funcAreaB.size))
        functionListB.forEachIndexed { index, functionBean ->
            val propertyId = functionBean.propertyId
            // Items with pageType 20 start checked and those with pageType 23 start unchecked; the
            // propertyId step below works as for area A.
            if (functionBean.pageType == 20) {
                functionBean.isCheck = true
                functionListB[index] = functionBean
            }
            if (functionBean.pageType == 23) {
                functionBean.isCheck = false
                functionListB[index] = functionBean
            }
            if(propertyId == null){
                var secondDeviceId: String = UserInfo.secondInfoMap[functionBean.secondImageId ?: ""] ?: ""
                if(secondDeviceId == null){
                    secondDeviceId = ""
                }
                if (secondDeviceId.isNotEmpty()) {
                    propertyIds.add(secondDeviceId)
                    functionBean.propertyId = secondDeviceId.toInt()
                    functionListB[index] = functionBean
                }
            }else{
                propertyIds.add(functionBean.propertyId.toString())
                functionBean.propertyId = functionBean.propertyId
                functionListB[index] = functionBean
            }
        }
        mFunctionBList.addAll(functionListB)
        mOperateAdapter.data = functionListB
        mOperateAdapter.notifyDataSetChanged()

        // Ids from both areas are sent comma-joined, for example "12,34,56", and the answer
        // arrives in showProperties.
        joinedIds = propertyIds.joinToString(",")
        mPresenter.queryProperties(joinedIds)
    }

    override fun showEmpty() {
        // The presenter's empty state shows the loading dialog, which hideLoading dismisses.
        loadingDialog.show()
    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes get the generic network toast; other codes are looked up by
        // ErrorToastHelper.
        if(errorCode < 0){
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, errorCode)
        }
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Answers queryDetailById from a grid tap; status is compared against the same page types 20
     * to 23 that the tap sends, and the data is kept for the dialogs in updateProperty.
     */
    override fun showNextMenu(data: NextMenuInfoBean, status: Int) {
        mCurrentBtn = data
        when(status){
            20 -> {
                val intent = Intent(this, AirWebActivity::class.java)
                intent.putExtra("url", data.data?.shopUrl ?: "")
                intent.putExtra("image", data.data?.shopImage ?: "")
                intent.putExtra("content", data.data?.airFilerElements)
                startActivity(intent)
            }
            21, 22 -> {
                // fan_speed_int needs a range dialog built from its bounds, so its property is
                // loaded first. Other items pick from the menu data, preselected by the item's
                // current code.
                if(mChooseFunction.propertyName == "fan_speed_int"){
                    mPresenter.loadProperty((mChooseFunction.propertyId ?: 0).toString())
                } else {
                    val dialog = BottomChooseDataDialog()
                    dialog.setOperateData(data)
                    dialog.setCurrentDataCode(mChooseFunction.code)
                    dialog.setListener { _, info ->
                        val code = info.code
                        // Only mode and fan_speed send a parameter; a choice for any other
                        // property does nothing.
                        when (mChooseFunction.propertyName) {
                            "mode" -> {
                                mPresenter.sendParam(mac, productId, ParamBean("mode", code.toString(), 1))
                            }

                            "fan_speed" -> {
                                mPresenter.sendParam(mac, productId, ParamBean("fan_speed", code.toString(), 1))
                            }
                        }
                    }
                    dialog.show(supportFragmentManager, "tag")
                }
            }
            //显示对话框而不是去下一页
            23 -> {
                // updateProperty picks the dialog from the loaded property's identify.
                mPresenter.loadProperty((mChooseFunction.propertyId ?: 0).toString())
            }
        }
    }

    override fun showDeviceDetail(data: DeviceDetailInfoBean.DataBean) {
        // Only the device model is kept, written to the shared UserInfo.device.
        UserInfo.device.deviceTypeModel = data.model
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.rightIconIv -> {
                startActivity(AirFanMoreActivity::class.java)
            }
            R.id.powerIv -> {
                // The power icon only ever sends switch on, and only when setFlag last reported
                // online; otherwise an offline toast appears.
                if (isOnline) {
                    mPresenter.setSwitch(mac, productId, true)
                } else {
                    showToast(R.string.offline_type1)
                }
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // The title is read from the shared device on every resume, so a changed name shows on
        // return.
        mTitleTv.text = UserInfo.device.name
    }

    override fun onRetry() {}

}
