/*
 * Shows one cooking device: its image, a status label and a list of function entries, and opens
 * the screen that fits a tapped entry or the device's current job. Kodein supplies one presenter
 * and one adapter per activity. The presenter is attached in initView, detached in onDestroy, and
 * calls back into the DeviceInfoView methods here. finishPage asks for the device state only when
 * the device is online and busy. showDeviceState keeps that state and, by work mode, requests
 * either the next menu or the cookbook detail. showDeviceNextMenu and showSingleMenuDetail then
 * read the stored state to build the parameters and pickers passed to the next screen.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.ContentBehavior
import com.pelralia.thesuns.mqtt.model.CookControlBean
import com.pelralia.thesuns.mqtt.model.DeviceStateInfoBean
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mvp.model.bean.ChooseInfoData
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean
import com.pelralia.thesuns.mvp.model.bean.DeviceNextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.MenuPositionBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.mvp.model.bean.TimeValueBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.ValueBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.ui.activity.SingleBaseDeviceDetailActivity
import com.pelralia.thesuns.ui.activity.WebViewActivity
import com.pelralia.thesuns.ui.adapter.SingleOperationAdapter
import com.google.gson.Gson
import app.common.ext.dp2px
import app.common.ext.startActivity as launchActivity
import app.common.ext.startActivity as launchActivityWithExtra
import app.common.ext.startActivity as launchActivityWithParams
import app.common.ext.singleClick as setSingleClickListener
import app.common.ext.setVisible
import app.common.ext.showToast
import app.view.cook.DeviceInfoView
import app.cook.presenter.DeviceDetailPresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.device.util.PackageUtils
import com.pelralia.thesuns.utils.StatusBarHelper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

class SingleDeviceDetailActivity : SingleBaseDeviceDetailActivity(), View.OnClickListener,
    DeviceInfoView {
    /**
     * The container is built lazily per activity instance, so each singleton here lives as long as
     * this activity. The adapter starts with an empty list that showDeviceInfo later replaces.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceDetailPresenter>() with singleton { DeviceDetailPresenter(this@SingleDeviceDetailActivity) }
        bind<SingleOperationAdapter>() with singleton {
            SingleOperationAdapter(
                this@SingleDeviceDetailActivity,
                ArrayList<DeviceInfoBean.FunctionBean>()
            )
        }
    }

    val mPresenter: DeviceDetailPresenter by instance()

    /**
     * MAC of the device shown, read in initView. Callbacks that carry a MAC compare it with this
     * value and ignore other devices. It is empty until initView runs.
     */
    private var deviceMac = ""

    val mOperationAdapter: SingleOperationAdapter by instance()

    //获取菜单信息后存进来的
    private val chooseInfos = ArrayList<ChooseInfoData>()
    /**
     * Parameters passed on to the custom cooking screen. This list and chooseInfos are rebuilt on
     * each type 1 reply in showDeviceNextMenu, and both are cleared first so entries never pile up
     * across replies.
     */
    private val paramList = ArrayList<ParamBean>()

    /**
     * Last state code received for this device. A value of 0 hides the status label and makes
     * finishPage do nothing.
     */
    private var currentState = 0
    /**
     * State snapshot kept by showDeviceState. showDeviceNextMenu returns early while it is null,
     * and showSingleMenuDetail requires it to be set.
     */
    private var deviceState: DeviceStateInfoBean? = null

    /**
     * Set only by finishPage and cleared after the first matching showDeviceState, so state pushes
     * that were not asked for are ignored.
     */
    private var awaitingState = false

    /**
     * Remaining time in seconds from the last type 1 reply. It becomes the time row's
     * choosePosition.
     */
    private var restTimeS = 0
    /**
     * Second page of the last next-menu reply, or null when the reply has none.
     */
    private var nextMenuPage: NextMenuInfoBean.DataBean? = null
    /** Height of the whole display, and of the function list while collapsed, both in px. */
    private var screenHeight = 0
    private var collapsedHeight = 0

    /**
     * Wires the list and its clicks, subscribes to the online topic and asks the presenter to load
     * the device info. The status label is drawn once from the presenter's cached online flag.
     */
    override fun initView() {
        findViewById<TextView>(R.id.stateTv).setSingleClickListener(this)
        mPresenter.attachView(this)

        // The MAC must be set before setItemEnabled below, which compares against it.
        deviceMac = UserInfo.device.mac

        findViewById<RecyclerView>(R.id.listRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.listRv).adapter = mOperationAdapter
        // The topic template is passed with the product id and the MAC as its two arguments.
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, deviceMac)

        // Routes a tapped entry by type. Type 2 opens a built-in page chosen by pageType, 3 opens
        // a web view and 4 opens a recipe detail. Other types, and pageType 3 or any pageType not
        // listed, do nothing.
        mOperationAdapter.setOnItemClickListener { _, _, position ->
            val item = mOperationAdapter.dataList[position]
            when (item.type) {
                2 -> {
                    when (item.pageType) {
                        // DIY and timed cooking pass secondImageId as the id extra, or an empty
                        // string when it is null.
                        1 -> {
                            //DIY烹饪
                            launchActivityWithExtra(
                                SingleCustomCookActivity::class.java,
                                "id",
                                item.secondImageId ?: ""
                            )
                        }
                        2 -> {
                            //定时烹饪
                            launchActivityWithExtra(
                                SingleTimeChooseActivity::class.java,
                                "id",
                                item.secondImageId ?: ""
                            )
                        }
                        4 -> {
                            //菜谱商城
                            launchActivity(SingleMenuTypeActivity::class.java)
                        }

                        5 -> {
                            //个人收藏
                            launchActivity(SingleCollectionActivity::class.java)
                        }

                        6 -> {
                            //历史记录
                            launchActivity(SingleCookHistoryActivity::class.java)
                        }

                        7 -> {
                            //云端菜谱
                            launchActivity(SingleCloudActivity::class.java)
                        }
                    }
                }
                3 -> {
                    //内置网页
                    val map = hashMapOf<String, String>()
                    // A null link becomes an empty URL; the web view is still launched.
                    map["url"] = item.linkUrl ?: ""
                    map["title"] = item.name
                    launchActivityWithParams(WebViewActivity::class.java, map)
                }
                4 -> {
                    val detailIntent =
                        Intent(this, SingleCookDetailActivity::class.java)
                    // The detail screen gets the menu id, with an empty name.
                    detailIntent.putExtra("detail_id", item.menuId)
                    detailIntent.putExtra("name", "")
                    startActivity(detailIntent)
                }
            }
        }
        findViewById<TextView>(R.id.stateTv).setSingleClickListener(this)

        // Draws the label once from the cached online flag. onResume repeats this and then
        // requests a fresh value.
        setItemEnabled(UserInfo.device.mac, mPresenter.online)

        findViewById<ImageView>(R.id.mBackIv).setOnClickListener {
            finish()
        }

        mPresenter.loadDeviceInfoFromDatabase(UserInfo.device.productId)
    }


    /**
     * Builds the next screen from the next-menu reply and the stored device state. Type 1 fills
     * paramList and chooseInfos and opens SingleCustomActivity. Type 2 builds a parameter list and
     * time limits and opens SingleTimeConcolActivity. Types 3 and 4 do nothing. Any other type, or
     * a missing second page, shows the not-cooking toast.
     */
    override fun showDeviceNextMenu(nextMenuInfo: DeviceNextMenuInfoBean) {
        val secondPage = nextMenuInfo.data?.secondPage
        // Stored before the state check, so it is kept even when no state has arrived yet.
        nextMenuPage = secondPage
        (deviceState ?: return).run {
            // The current values read here seed both the parameter list and the pickers' starting
            // positions.
            val params = data.params
            val modeCode = params.value.workMode.value.key
            //添加启动停止模式参数
            val operaMode =
                params.value.startPause.value.key
            // 添加电机模式
            val motorMode =
                params.value.motorMode.value.key
            // Only the cook time is turned into a string here. The other values are keys and are
            // used as given.
            val timeSecond = params.value.cookTimeS.value.toString()
            val restTime = params.value.restTimeS.value

            // 添加温度参数
            val cooktemp =
                params.value.cookTempEnum.value.key
            if (secondPage == null) {
                this@SingleDeviceDetailActivity.showToast(R.string.not_cook_msg)
            } else secondPage.run {
                when (type) {
                    1 -> {
                        // Kept in the field because the time row's start position is set from it
                        // further down.
                        restTimeS = restTime
                        val bId = customerConfig
                        chooseInfos.clear()
                        paramList.clear()
                        // The motor and temperature entries below pass 3 as the third argument,
                        // where the first three entries pass 1.
                        paramList.add(
                            ParamBean(
                                "cook_mode",
                                modeCode,
                                1
                            )
                        )
                        paramList.add(
                            ParamBean(
                                "cook_time_s",
                                timeSecond,
                                1
                            )
                        )
                        paramList.add(
                            ParamBean(
                                "start_pause",
                                operaMode,
                                1
                            )
                        )
                        paramList.add(
                            ParamBean(
                                "motor_mode",
                                motorMode,
                                3
                            )
                        )
                        paramList.add(
                            ParamBean(
                                "cook_temp_enum",
                                cooktemp,
                               3
                            )
                        )
                        // Adds one picker row per configured property, in config order. A null
                        // bounds becomes an empty string, which the later check treats as no
                        // override.
                        bId.forEach { config ->
                            chooseInfos.add(
                                ChooseInfoData(
                                    id = config.propertyId.toString(),
                                    titleName = config.name,
                                    choosePosition = 0,
                                    bounds = config.bounds ?: ""
                                )
                            )
                        }
                        //第二层DIY菜谱的属性数据
                        val propertys = nextMenuInfo.data.propertys
                        // Names each row with the identify value of the property that has the same
                        // id. A row with no match keeps its old name. The steps below,
                        // findChooseId included, look rows up by this name.
                        chooseInfos.forEach { c -> propertys.find { it.id.toString() == c.id }?.let { c.propertyName = it.identify } }
                        for (i in chooseInfos.indices) {
                            val propertyBean =
                                propertys.find { it.id.toString() == chooseInfos[i].id }!!
                            // A row's own non-empty bounds replace the property's bounds, so all
                            // later parsing uses the row's range.
                            if (!chooseInfos[i].bounds.isNullOrEmpty()) propertyBean.bounds = chooseInfos[i].bounds
                            chooseInfos[i].type = propertyBean.type
                            chooseInfos[i].unit = propertyBean.unit
                            //判断为时间属性
                            if (propertyBean.identify == "cook_time_s") {
                                // The time picker's min comes from the bounds JSON, cut to an Int.
                                // Its max is the smaller of the motor mode's max and the
                                // temperature's max for the current keys. Each of those is taken
                                // as Int.MAX_VALUE when findRangeValue gives null.
                                val min = Gson().fromJson(
                                    propertyBean.bounds,
                                    ValueBean::class.java
                                ).min.toInt()
                                // 电机模式属性id
                                val mode = findChooseId("motor_mode")
                                // 电机模式id查询数值范围
                                val motor =
                                    CommonUtils.findRangeValue(
                                        mode,
                                        motorMode
                                    )
                                val max = motor?.max?:Int.MAX_VALUE

                               //            加温模式id查询数值范围
                                val temp =
                                    findChooseId("cook_temp_enum")
                                val tempBean =
                                    CommonUtils.findRangeValue(
                                        temp,
                                        cooktemp
                                    )
                                val tempMax = tempBean?.max ?:  Int.MAX_VALUE

                                // Example: a motor max of 3600 and a temperature max of 1800 give
                                // 1800.
                                val min_max = if (max > tempMax) {
                                    //温度模式选择最大值
                                    tempMax
                                } else {
                                    max
                                }

                                val timeData =
                                    ChooseInfoData.TimeDataBean()
                                // Seconds are split into hours, minutes and seconds. For example,
                                // 5400 gives 1 h 30 min 0 s, and a min of 90 gives 0 h 1 min 30 s.
                                timeData.maxHour = min_max / 3600
                                timeData.maxMinute =
                                    min_max % 3600 / 60
                                timeData.maxSecond =
                                    min_max % 3600 % 60
                                timeData.minHour = min / 3600
                                timeData.minMinute = min % 3600 / 60
                                timeData.minSecond = min % 3600 % 60
                                chooseInfos[i].timeData =
                                    timeData
                            } else {
                                // Other rows get a list of choices by property type. A type other
                                // than 1, 2 or 5 leaves the list empty.
                                val gson = Gson()
                                val tempData =
                                    ArrayList<Any>()
                                when (propertyBean.type) {
                                    1 -> {
                                        val value =
                                            gson.fromJson(
                                                propertyBean.bounds,
                                                ValueBean::class.java
                                            )
                                        // 添加所有数到list
                                        val min = value.min.toInt()
                                        val max = value.max.toInt()
                                        tempData.add(min)
                                        // Values run from min in whole steps, then max is
                                        // appended if not yet reached. For example, min 0, max 100, step 30 gives 0,
                                        // 30, 60, 90, 100. The step must be non-null and nonzero.
                                        val num = (max - min) / propertyBean.step!!.toInt()
                                        for (j in 1..num) {
                                            tempData.add(propertyBean.step!!.toInt() * j + min)
                                        }
                                        if (tempData.last() != max) tempData.add(max)
                                    }
                                    2 -> {
                                        val value2 =
                                            gson.fromJson(
                                                propertyBean.bounds,
                                                ValueBean::class.java
                                            )
                                        // 添加所有数到list
                                        val min = value2.min.toFloat()
                                        val max = value2.max.toFloat()
                                        tempData.add(min)
                                        // This walks like type 1 but on floats, and appends max if
                                        // not yet reached. The step is kept as a Float, and the count
                                        // is rounded down.
                                        val num = ((max - min) / propertyBean.step!!.toFloat()).toInt()
                                        for (j in 1..num) {
                                            tempData.add(propertyBean.step!!.toFloat() * j + min)
                                        }
                                        if (tempData.last() != max) tempData.add(max)
                                    }
                                    // Enum choices are the keys of the items object, sorted as
                                    // strings, so a key of 10 comes before a key of 2.
                                    5 -> {
                                        // 添加枚举值
                                        val jsonObject =
                                            JSON.parseObject(
                                                propertyBean.bounds
                                            )
                                        val beanStr =
                                            jsonObject.getJSONObject("items")
                                        val entires =
                                            beanStr.innerMap.entries
                                                .sortedBy { it.key }
                                                .associate { it.key to it.value }
                                        for (entry in entires) {
                                            tempData.add(
                                                entry.key as String
                                            )
                                        }
                                    }
                                }
                                chooseInfos[i].dataList =
                                    tempData
                                // Numeric rows show each value with the unit appended. A null unit
                                // adds nothing here or in the enum branch.
                                if (chooseInfos[i].type == 1 || chooseInfos[i].type == 2) {
                                    //处理dataStringList
                                    val dataStrList =
                                        ArrayList<String>()
                                    chooseInfos[i].dataList.forEach { item ->
                                        dataStrList.add(item.toString() + (propertyBean.unit ?: ""))
                                    }
                                    chooseInfos[i].dataStringList = dataStrList
                                }
                                // 处理支持的枚举
                                else if (chooseInfos[i].type == 5) {
                                    //处理dataStringList
                                    val dataStrList =
                                        ArrayList<String>()
                                    // The items are parsed again and sorted the same way as in the
                                    // enum branch above, so each label lines up with the key at
                                    // the same position in dataList.
                                    val jsonObject =
                                        JSON.parseObject(
                                            propertyBean.bounds
                                        )
                                    val beanStr =
                                        jsonObject.getJSONObject("items")
                                    val entires =
                                        beanStr.innerMap.entries
                                            .sortedBy { it.key }
                                            .associate { it.key to it.value }
                                    for (entry in entires) {
                                        dataStrList.add(
                                            entry.value.toString() + (propertyBean.unit ?: "")
                                        )
                                    }
                                    chooseInfos[i].dataStringList =
                                        dataStrList
                                }
                            }
                        }
                        // Sets each row's starting position from the device's current values. A
                        // row named after one of the five parameters uses the index of that value
                        // among the row's choices as strings, or -1 when the value is absent.
                        // Other rows keep position 0, and the time row gets the remaining seconds
                        // instead of an index.
                        for (i in chooseInfos.indices) {
                            val name = chooseInfos[i].propertyName
                            if (name != "cook_time_s") {
                                //找到对应的项目
                                val t =
                                    paramList.find { it.name == name }
                                t?.run {
                                    //把所有值转换为string
                                    val valueStrList =
                                        ArrayList<String>()
                                    chooseInfos[i].dataList.forEach {
                                        valueStrList.add(
                                            it.toString()
                                        )
                                    }
                                    val fI =
                                        valueStrList.indexOf(value)
                                    chooseInfos[i].choosePosition =
                                        fI
                                }
                            } else {
                                // 时间项使用剩余时间
                                chooseInfos[i].choosePosition =
                                    restTimeS
                            }
                        }
                        //调转烹饪页面
                        val intent =
                            Intent(
                                this@SingleDeviceDetailActivity,
                                SingleCustomActivity::class.java
                            )
                        // nextMenuPage is the same second page already checked non-null above, so
                        // the assertion holds here.
                        intent.putExtra("name", nextMenuPage!!.nvgName)
                        intent.putExtra("data", paramList)
                        intent.putExtra("content", chooseInfos)
                        startActivity(intent)

                    }
                    2 -> {
                        //定时烹饪
                        val json =
                            JSON.parseObject(timeConfig.bounds)
                        // The time limits come from the time config's bounds JSON. getIntValue
                        // yields 0 for a missing min or max.
                        val min = json.getIntValue("min")
                        val max = json.getIntValue("max")
                        // Only mode, time and start/pause are passed to the timed screen; the
                        // motor and temperature values are left out.
                        val paramsList = ArrayList<ParamBean>()
                        paramsList.add(
                            ParamBean(
                                "cook_mode",
                                modeCode,
                                1
                            )
                        )
                        paramsList.add(
                            ParamBean(
                                "cook_time_s",
                                timeSecond,
                                1
                            )
                        )
                        paramsList.add(
                            ParamBean(
                                "start_pause",
                                operaMode,
                                1
                            )
                        )
                        // Max and min each go through the CommonUtils hour, minute and second
                        // conversions, max first in each pair. The config's timing method and
                        // customer value follow, then the remaining time.
                        val timeValue =
                            TimeValueBean(
                                CommonUtils.toHours(
                                    max
                                ),
                                CommonUtils.toHours(
                                    min
                                ),
                                CommonUtils.toMinutesPart(
                                    max
                                ),
                                CommonUtils.toMinutesPart(
                                    min
                                ),
                                CommonUtils.toSecondsPart(
                                    max
                                ),
                                CommonUtils.toSecondsPart(
                                    min
                                ),
                                timeConfig.timingMethod,
                                timeConfig.customer,
                                restTime
                            )
                        //调转烹饪页面
                        val intent =
                            Intent(
                                this@SingleDeviceDetailActivity,
                                SingleTimeConcolActivity::class.java
                            )
                        intent.putExtra("name", nvgName)
                        intent.putExtra("data", paramsList)
                        intent.putExtra("time", timeValue)
                        startActivity(intent)
                    }
                    3, 4 -> {
                        // 不做处理
                    }
                    else -> this@SingleDeviceDetailActivity.showToast(
                        R.string.not_cook_msg
                    )
                }
            }
        }
    }

    //查询属性id
    fun findChooseId(name: String): String {
        // This returns the row id for a property name, or "" when no row has that name. Rows are
        // only named once showDeviceNextMenu fills propertyName, before its row loop.
        val list = chooseInfos
        // If two rows share a name, the first one in list order wins.
        val first =
            list.find { it.propertyName == name }
        return first?.id ?: ""
    }

    /**
     * Acts only on the reply to finishPage's query for this device. Work modes 1 and 2 request the
     * cookbook detail for the running cookbook id; any other mode requests the next menu for that
     * mode. The flag is then cleared, so later pushes are ignored until finishPage runs again.
     */
    override fun showDeviceState(mac: String, info: DeviceStateInfoBean) {
        if (awaitingState && mac == deviceMac) {
            // Stored before the request, so the reply handlers can read it.
            deviceState = info
            val params = info.data.params
            if (params.value.workMode.value.key.toInt() != 1 && params.value.workMode.value.key.toInt() != 2) {
                mPresenter.getNextMenuInfo(params.value.workMode.value.key.toInt())
            } else {
                mPresenter.getMenuDetail(params.value.cookbookId.value.toString())
            }
            awaitingState = false
        }
    }

    override fun onDeleteAction() {
        launchActivity(SingleDeviceMoreActivity::class.java)
    }

    /**
     * Opens the cooking screen for the running cookbook. It uses the device's step key to find
     * which dish of the detail is active. It passes the raw detail JSON, a parameter list, the
     * dish and step position, and a control snapshot built from the stored state.
     */
    override fun showSingleMenuDetail(
        menuDetailJson: String,
        bean: SingleMenuDetailBean
    ) {
        val contentIntent =
            Intent(this, SingleCookingActivity::class.java)
        contentIntent.putExtra("content", menuDetailJson)

        val cookList = ArrayList<ParamBean>()
        // Requires the state stored by showDeviceState; the assertion throws when none is kept.
        val s = deviceState!!
        val params = s.data.params
        // 当前步骤的key，前8位为步骤key，第9位为步骤序号
        var stepName =
            params.value.key.value
        var index = 0
        var step: Int = 0
        // The key needs at least nine characters for both substrings. For a nine-character key,
        // the first eight pick the dish and the ninth, a digit, is the step.
        if(!stepName.isNullOrEmpty()) {
            val keyp = stepName.substring(0, 8)
            step = stepName.substring(8, 9).toInt()

            // The loop has no break, so when several dishes share the key the last one wins. With
            // no match, or an empty key, index stays 0, and data must then hold at least one
            // entry.
            for (j in bean.data.indices) {
                val bean = bean.data[j]
                if (bean.key == keyp) {
                    // 找到当前数据索引
                    index = j
                }
            }
        }else{
            // 当前步骤为空，直接默认进入第一个步骤
           step = 0
        }
        val data = bean.data[index]
        val parentMenu = data.parentMenu
        // The third argument is 3 for ids and keys, 1 for mode, step and start/pause, and 7 for
        // the timestamp, each passed on as given.
        cookList.add(ParamBean("cookbook_id", parentMenu.menuId, 3))
        cookList.add(ParamBean("cook_mode", params.value.workMode.value.key, 1))
        cookList.add(ParamBean("key", data.key, 3))
        cookList.add(ParamBean("cookbook_step", params.value.cookbookStep.value.toString(), 1))
        cookList.add(ParamBean("start_pause", params.value.startPause.value.key, 1))
        cookList.add(ParamBean("updateTimestamp", parentMenu.updateTimestamp.toString(), 7))
        contentIntent.putExtra("data", cookList)

        // 开始烹饪页面初始化的参数
        val workMode = params.value.workMode.value.key.toInt()
        val valueBean = CookControlBean.ValueBean("", params.value.startPause.value.key)
        val cookTime = params.value.cookTimeS.value
        val tempBean = CookControlBean.ValueBean("", params.value.cookTempEnum.value.key)
        val cook_current_temp = params.value.current_temp.value
        val motor_mode_key = CookControlBean.ValueBean("", params.value.motorMode.value.key)
        val rest_time_second = params.value.restTimeS.value
        val cookbookId = params.value.cookbookId.value
        val cookbookStep = params.value.cookbookStep.value
        val paramsBean = CookControlBean.ParamsBean(
            workMode,
            valueBean,
            cookTime,
            tempBean,
            cook_current_temp,
            motor_mode_key,
            rest_time_second,
            0,
            "",
            cookbookId,
            "",
            cookbookStep,
            0,
            ""
        )
        val valueParamsBean = CookControlBean.DataBean(paramsBean)
        val d = CookControlBean(valueParamsBean)

        // The position pairs the dish index found above with the step taken from the key, or 0
        // when the key is empty.
        contentIntent.putExtra("position", MenuPositionBean(index,step))
        contentIntent.putExtra(
            "current_data",
            d
        )
        startActivity(contentIntent)
    }

    override fun showProperty(id: String, item: StdPropertyDB) {
    }

    /**
     * Keeps a new state code for this device, redraws the label as online and copies the code to
     * the presenter.
     */
    override fun setItemValue(mac: String, q: Int) {
        if (deviceMac == mac) {
            currentState = q
            updateStateView(q, true, findViewById(R.id.stateTv))
            mPresenter.deviceState = currentState
        }
    }

    /**
     * When online, state 0 hides and disables the label; any other state shows the name from the
     * product's cookTypeMap, or no text when the map lacks that state. When offline, the label
     * stays visible and disabled with the on_line text, and the state is ignored.
     */
    fun updateStateView(state: Int, isOnline: Boolean, stateTextView: TextView) {
        if (isOnline) {
            stateTextView.isEnabled = state != 0
            val stateMap = UserInfo.cookTypeMap[UserInfo.device.productId.toInt()]
            stateTextView.setVisible(state != 0)
            stateTextView.text =
                if (state == 0) "" else {
                    // The map for the product must exist whenever the state is nonzero, or the
                    // assertion throws.
                    stateMap!![state] ?: ""
                }
        } else {
            stateTextView.setVisible(true)
            stateTextView.isEnabled = false
            stateTextView.setText(R.string.on_line)
        }
    }

    /**
     * Offline passes -1, which updateStateView ignores in its offline branch. Online redraws from
     * currentState.
     */
    override fun setItemEnabled(mac: String, b: Boolean) {
        if (deviceMac == mac) {
            if (!b) {
                updateStateView(-1, false, findViewById(R.id.stateTv))
            } else {
                updateStateView(currentState, true, findViewById(R.id.stateTv))
            }
        }
    }

    /**
     * Queries the state only for a busy, online device. It arms awaitingState first, so that
     * showDeviceState handles the reply, and shows the loading dialog while the query runs.
     */
    override fun finishPage() {
        if (currentState != 0 && mPresenter.online) {
            awaitingState = true
            mPresenter.queryDeviceState(deviceMac, UserInfo.device.productId)
            showLoading()
        }
    }

    override fun onRetry() {
    }

    /**
     * Loads the device image, hands the function list to the adapter and then sizes the list
     * panel. The panel starts with half the screen plus 15 dp showing. The behavior is told
     * whether the full list is taller than the room below the top bar.
     */
    override fun showDeviceInfo(deviceInfo: DeviceInfoBean) {
        CommonUtils.loadImageSized(
            this,
            findViewById<ImageView>(R.id.bgIv),
            deviceInfo.data.innerImageFilename,
            "",
            0
        )

        // The function list must be an ArrayList; the cast throws otherwise.
        val funcAreas = deviceInfo.data.funcAreaAList as ArrayList<DeviceInfoBean.FunctionBean>
        mOperationAdapter.dataList = funcAreas

        val count = funcAreas.size
        val contentRl = findViewById<RelativeLayout>(R.id.content_Rl)
        contentRl.setVisible(true)
        val mToolbar = findViewById<LinearLayout>(R.id.mToolBar)
        val params = mToolbar.layoutParams as LinearLayout.LayoutParams
        val statusHeight = StatusBarHelper.getStatusBarHeight(this@SingleDeviceDetailActivity)
        val sysBarHeight = PackageUtils.getNavigationBarHeight(this)

        // In full screen, the status bar and navigation bar heights are added to the
        // displayMetrics height.
        screenHeight = if (StatusBarHelper.isFullScreen()) {
            resources.displayMetrics.heightPixels + statusHeight + sysBarHeight
        } else {
            resources.displayMetrics.heightPixels
        }

        // 列表区域初始高度为屏幕的一半
        val pageBottomHeight= screenHeight / 2

        Log.e("behavior","$screenHeight-----------$statusHeight---------$sysBarHeight")
        val toolbarHeight = resources.getDimension(R.dimen.item_menu_height)
        val toolbarDimens = resources.getDimension(R.dimen.top_bar_height)
        val contentRl_D = dp2px(15)
        val modeLlDimens = dp2px(10)
        // Example: on a 2000 px screen where 15 dp is 45 px, collapsedHeight is 1045 and the
        // translation is 955, so the panel's top sits 955 px down.
        collapsedHeight = pageBottomHeight + contentRl_D
        // This is a height in px: item height times entry count plus 15 dp. For example, 8 entries
        // of 150 px plus 45 px give 1245 px.
        val itemCount= toolbarHeight * count + contentRl_D
        contentRl.translationY = ((screenHeight - collapsedHeight).toFloat())
        val behavior = ContentBehavior.from(contentRl)
        // The behavior starts from the same offset as the translation set above.
        behavior.y = (screenHeight - collapsedHeight).toFloat()

        // scrollOut is true when the list is taller than the screen minus the top bar and the
        // status bar.
        val scrollOut = itemCount > screenHeight - toolbarDimens - statusHeight
        behavior.setHeightInfo(scrollOut,itemCount)

        mOperationAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    /**
     * A negative code means no network here. Other codes go to the error helper, which shows the
     * message for that code.
     */
    override fun showError(error: String, code: Int) {
        if (code < 0) {
            //无网络
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this, code)
        }
    }

    /**
     * The title and label are drawn from cached values first, then a fresh online state is
     * requested.
     */
    override fun onResume() {
        super.onResume()
        val deviceName = UserInfo.device.name
        findViewById<TextView>(R.id.titleTv).text = deviceName
        setItemEnabled(deviceMac, mPresenter.online)
        mPresenter.requestOnlineState(UserInfo.device.productId, deviceMac)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Pairs with attachView in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
