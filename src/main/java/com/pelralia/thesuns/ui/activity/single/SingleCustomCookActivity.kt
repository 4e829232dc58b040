/*
 * Runs a custom cook screen for one device. The presenter loads a menu by the intent's id, and
 * showNextMenu fills the list and creates one ChooseInfoData per configured property. showProperty
 * turns each property's bounds into picker options: an hour/minute/second triple for cook_time_s,
 * and stepped numbers or enum items for the rest. Tapping a row opens an OptionsPickerView, and
 * the choice is written back to chooseInfoList and to the adapter row; a non-time choice can also
 * lower the allowed cook time. The begin button checks time, online flag and work state, then the
 * confirm dialog packs every choice into ParamBeans for SingleCustomSureActivity.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.CustomCookBean
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mvp.model.bean.ChooseInfoData
import com.pelralia.thesuns.mvp.model.bean.MaxValueBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.ValueBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.thesuns.ui.adapter.SingleFunctionAdapter
import com.google.gson.Gson
import app.common.ext.startActivity as openActivity
import app.common.ext.showToast
import app.common.ext.singleClick
import app.common.ext.twoDigits
import app.cook.presenter.CustomCookPresenter
import app.device.util.CommonUtils
import app.device.util.ErrorToastHelper
import app.module.choose.ChooseModuleOptions.chooseModule
import app.util.json.bean2list
import app.util.json.bean2map
import app.view.cook.CustomCookView
import kotlinx.android.synthetic.main.activity_single_custom.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import java.util.ArrayList
import kotlin.math.ceil

/**
 * 单用户--自定义界面
 */
class SingleCustomCookActivity : BaseActivity() , View.OnClickListener, CustomCookView {

    /**
     * The by instance() delegates below resolve on first access, so each provider here runs once
     * per property and this activity keeps a single dialog, presenter and adapter. The named
     * cancel, sure, base_color and button_color values and tempNumList are not bound here, so they
     * must come from the imported chooseModule.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(chooseModule)
        // The dialog body uses send_device_msg and its title uses custom_make_title; the confirm
        // button is relabelled with the affirm string.
        bind<RemindTwoButtonDialog>() with provider { RemindTwoButtonDialog(this@SingleCustomCookActivity, getString(R.string.send_device_msg), getString(R.string.custom_make_title)).apply {
            setSure(getString(R.string.affirm))
        } }
        // The presenter gets the activity here, but it is linked as the view only in start through
        // attachView.
        bind<CustomCookPresenter>() with provider { CustomCookPresenter(this@SingleCustomCookActivity) }
        bind<SingleFunctionAdapter>() with provider { SingleFunctionAdapter(this@SingleCustomCookActivity, mutableListOf()) }
    }
    /**
     * Its yes listener is set once in initView, and showing this dialog is the only path to the
     * confirmation screen.
     */
    private val sureDialog : RemindTwoButtonDialog by instance()
    private val mPresenter: CustomCookPresenter by instance()

    private val cancelText: String
            by instance("cancel")
    private val sureText: String
            by instance("sure")
    private val baseTextColor: Int
            by instance("base_color")
    private val buttonColor: Int
            by instance("button_color")
    /**
     * Its customerConfigs list is set in showNextMenu and then edited in place by
     * updateConfigValue.
     */
    private val mAdapter : SingleFunctionAdapter by instance()
    /**
     * Set from nvgName in showNextMenu, shown as the title and passed as the "name" extra on
     * confirmation.
     */
    private var navName = ""
    private val tempNumList: ArrayList<Int>
            by instance()
    /**
     * Read from UserInfo in initView; the device callbacks compare against it so updates for other
     * devices are ignored.
     */
    private var mac = ""
    /**
     * Last known device state: set by setItemValue, restored from the presenter in onResume, and
     * used by the begin button to pick dialog or toast.
     */
    private var workState = 0
    /**
     * Holds at most one MaxValueBean per property id that has a time range; the effective time
     * limit is the smallest maxTime among them.
     */
    private var maxValues = ArrayList<MaxValueBean>()
    /**
     * One entry per configured property in configuration order; every lookup matches entries by
     * the property id as a string.
     */
    private val chooseInfoList  = ArrayList<ChooseInfoData>()
    /**
     * Holds the cook_mode parameter; the yes handler copies it before appending, so repeated
     * confirmations don't pile up entries here.
     */
    private var paramList = ArrayList<ParamBean>()
    /**
     * maxHour and maxMinute bound the time picker and the begin check. showProperty seeds them
     * from the time property's maximum and calculateRemainUtilChoose may lower them; the seconds
     * part of the limit is not held here.
     */
    private var maxHour = 0
    private var maxMinute = 0
    /**
     * One value for the whole screen, shared by the time picker, the row text and the begin check;
     * 0 means no time is chosen.
     */
    private var chooseSeconds = 0 //选中的时间


    /**
     * The view is attached before the menu request so that the showNextMenu callback can reach
     * this activity; a missing id is sent as an empty string.
     */
    override fun start() {
        mPresenter.attachView(this)
        val id = intent.getStringExtra("id") ?: ""
        mPresenter.getNextMenuInfo(id)
    }

    override fun initView() {
        backIv.setOnClickListener(this)
        beginBt.singleClick(this)
        sureDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // Copying keeps paramList holding only cook_mode, so that each press of the yes
                // button builds its list afresh.
                val sendList = ArrayList(paramList)
//                1.添加开始按钮
                sendList.add(ParamBean("start_pause", "1", 1))
                // Values follow chooseInfoList order, after cook_mode and start_pause; the time
                // entry sends chooseTime in seconds, or 0 when it has no timeData.
                for (p in chooseInfoList) {
                    if (p.propertyName == "cook_time_s") {
//                         时间对象
                        sendList.add(ParamBean(p.propertyName, (p.timeData?.chooseTime ?: 0).toString(), 1))
                    } else {
//                        不同的类型添加到参数列表里
                        var type = 0
                        // Enum properties (type 5) are sent with type 3, and every other property
                        // keeps its own type; an integer property of type 1 is sent as type 1.
                        type = if (p.type == 5) { 3 } else { p.type }
                        // choosePosition starts at 0, so a property the user never touched sends
                        // the first value of its dataList.
                        sendList.add(ParamBean(p.propertyName, p.dataList[p.choosePosition].toString(), type))
                    }
                }
                // The sure screen gets the title, the parameter list and the full choice list,
                // whose entries carry the display data.
                val intent = Intent(this@SingleCustomCookActivity, SingleCustomSureActivity::class.java)
                intent.putExtra("name", navName)
                intent.putExtra("data", sendList)
                intent.putExtra("content", chooseInfoList)
                startActivity(intent)
            }
        })

        // The device's mac is stored for the filtering done in setItemEnabled and setItemValue.
        val user = UserInfo
        mac = user.device.mac
        //通知接口 订阅主题
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", user.device.productId, mac)
        CommonUtils.applyShadow(15, this, functionRv)
        val bean = intent?.let { it.getSerializableExtra("content") as? DeviceStartResultBean }
    }

    override fun initData() {}

    //    显示在线状态
    override fun setItemEnabled(mac: String, online: Boolean) {
        // Only the device with this mac updates the flag, which is kept on the presenter where
        // onClick reads it.
        if (this.mac == mac) {
            mPresenter.online = online
        }
    }

    //状态点状态刷新
    override fun setItemValue(mac: String, state: Int) {
        // The state is kept both here and on the presenter so that onResume can restore workState
        // after the screen was paused.
        if (this.mac == mac) {
            workState = state
            mPresenter.deviceState = state
        }
    }


    /**
     * Fills the list and seeds one ChooseInfoData per configuration row; data!! throws if the menu
     * response has no data.
     */
    override fun showNextMenu(info: NextMenuInfoBean) {
        val customConfig = info.data!!
        // customConfig 类似 烘焙模式， 按钮名字， 状态值
        val mConfigList = customConfig.customerConfig
        val linearLayoutManager = LinearLayoutManager(this)
        mAdapter.customerConfigs = mConfigList
        // The row index selects the configuration, and its propertyId finds the matching choice
        // entry; nothing opens if no entry matches.
        mAdapter.setOnItemClickListener { _, _, i ->
            val c = mAdapter.customerConfigs[i]
            val p = chooseInfoList.firstOrNull {
                //c.propertyId.toString()为ID
                it.id == c.propertyId.toString()
            }
            p?.let {
                //时间选项
                if (p.propertyName == "cook_time_s") {
                    // timeData is set only once showProperty has loaded the time property, so
                    // before that a tap on the time row opens nothing.
                    val timeData = p.timeData ?: return@let
                    //选项1列表  小时
                    //选项2列表  分钟
                    //选项3列表  秒
                    // Hours run from 0 to maxHour. maxHour and maxMinute may already be
                    // lowered by calculateRemainUtilChoose for the currently chosen options.
                    val hl = buildNumberList(maxHour)
                    // ml holds one minute list per hour position and sl holds one list per hour
                    // and then per minute, as the nested picker columns need.
                    val ml = buildMinuteList(maxHour, maxMinute, timeData.minHour, timeData.minMinute)
                    val sl = buildSecondList(maxHour, maxMinute, timeData.minHour, timeData.minMinute, timeData.maxSecond, timeData.minSecond)
                    val listener = object : OnOptionsSelectListener{
                        override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                            // The values are read from the picker's lists, since a column need not
                            // start at "00" (minute 0's seconds start at the minimum). For example,
                            // "01", "02", "03" give 1*3600 + 2*60 + 3 = 3723 seconds.
                            chooseSeconds = hl[options1].toInt() * 3600 + ml[options1][option2].toInt() * 60 + sl[options1][option2][options3].toInt()
                            // The limits in force at the moment of choice are stored with the
                            // chosen time.
                            p.timeData?.chooseTime = chooseSeconds
                            p.timeData?.maxHour = maxHour
                            p.timeData?.maxMinute = maxMinute
                            // maxSecond keeps the seconds part of the property's maximum, so the
                            // seconds column built next time does not depend on this selection.
                            replaceChooseInfo(p)
                            // Rewrites the row text as hh:mm:ss from chooseSeconds.
                            updateConfigValue(p)
                        }
                    }

                    val window = window
                    val c1 = OptionsPickerBuilder(this@SingleCustomCookActivity, listener).apply {
                        setCancelText(cancelText)
                        setSubmitColor(buttonColor)
                        setSubmitText(sureText)

                        setCancelColor(buttonColor)
                        setDividerColor(baseTextColor)
                        setTitleText(c.name)
                        // 设置容器
                        setDecorView(window.decorView.findViewById<ViewGroup>(android.R.id.content))
                        setLabels("", "", "")
                        setLinkage(false)
                        setOutSideCancelable(false)
                        setCyclic(false, false, false)
                        setItemVisibleCount(22)
                        setDividerWidth(11)
                    }.build<Any>()
                    /*将数据填充到pickerView的各个选项中 */
                    c1.setSelectOptions(0, 0, 0)
                    c1.setPicker(hl, ml, sl)
                    // Restores the previous choice in the picker at its values' places in the lists,
                    // for example 3723 seconds at "01", "02", "03". A value not in its list (0 s,
                    // nothing chosen yet) opens at the list's first place.
                    fun place(list: List<String>, value: Int) = list.indexOf(value.twoDigits).coerceAtLeast(0)
                    // The hour index also selects which minute list, and then which second list,
                    // is searched for the previous minute and second.
                    val hour = place(hl, chooseSeconds / 60 / 60)
                    val minute = place(ml[hour], getMinutePart(chooseSeconds))
                    c1.setSelectOptions(hour, minute, place(sl[hour][minute], getSecondPart(chooseSeconds)))
                    c1.show()
                } else {
                    //判断控制类型
                val listener = object : OnOptionsSelectListener{
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                        // choosePosition indexes both dataList and dataStringList, which
                        // showProperty builds in parallel.
                        p.choosePosition = options1
                        val num = p.dataList[options1]
                        // The raw value, not its display text, is used to find a time range; this
                        // may lower maxHour and maxMinute and clear the chosen time.
                        calculateRemainUtilChoose(p.id, num.toString())
                        replaceChooseInfo(p)
                        updateConfigValue(p)
                    }
                }

                val window2 = window
                val c2 = OptionsPickerBuilder(this@SingleCustomCookActivity, listener).apply {
                    setCancelText(cancelText)
                    setSubmitColor(buttonColor)
                    setSubmitText(sureText)
                    setCancelColor(buttonColor)
                    setDividerColor(baseTextColor)
                    setTitleText(c.name)
                    setLinkage(false)
                    setOutSideCancelable(false)
                    setItemVisibleCount(22)
                    setDividerWidth(11)
                    setDecorView(window2.decorView.findViewById<ViewGroup>(android.R.id.content))
                }.build<Any>()
                // Only the first column is filled; the other two get null lists.
                c2.setPicker(p.dataStringList, null, null)
                // The picker opens on the current choice, which is position 0 until the user picks
                // something.
                c2.setSelectOptions(p.choosePosition)
                replaceChooseInfo(p)
                c2.show()
            }   }
        }
        functionRv.adapter = mAdapter
        functionRv.layoutManager = linearLayoutManager
        beginBt.text = customConfig.actionBtnName //name 动态字段
        navName = customConfig.nvgName
        mTitleTv.text = navName  //烘焙标题动态
        // The entries must exist before the loadProperty answers arrive, since showProperty fills
        // them in by matching their id; a missing bounds value becomes "".
        for (c in mConfigList) {
            val s = if (c.bounds == null) { "" } else { c.bounds }
            chooseInfoList.add(ChooseInfoData(id = c.propertyId.toString(), titleName = c.name, choosePosition = 0, bounds = s))
            mPresenter.loadProperty(c.propertyId.toString())
        }

        // Falls back to "3" when the configuration has no default; this parameter is added on each
        // call, so paramList is not cleared here.
        val workModeBtnCfgValue: String = customConfig.workModeBtnCfg.defaultValue ?: "3"
        paramList.add(ParamBean( "cook_mode",  workModeBtnCfgValue, 1))
    }

    /**
     * Fills the choice entry whose id matches: name, type, unit and option lists, then the row
     * text. Bounds from the menu configuration replace the property's own bounds when they are not
     * empty.
     */
    override fun showProperty(id: String, info: StdPropertyDB) {
        chooseInfoList.forEachIndexed { index, customPropertiesBean ->
            val choosePropertyInfoBean = customPropertiesBean
            if (id == choosePropertyInfoBean.id) {
                if (!choosePropertyInfoBean.bounds.isNullOrEmpty()) info.bounds = choosePropertyInfoBean.bounds
                choosePropertyInfoBean.propertyName = info.identify
                choosePropertyInfoBean.type = info.type
                choosePropertyInfoBean.unit = info.unit
                if (info.identify == "cook_time_s") {
                    // The bounds JSON gives min and max in seconds. For example, max 7265 gives
                    // maxHour 2, maxMinute 1 and maxSecond 5, and min 30 gives 0 hours, 0 minutes
                    // and 30 seconds.
                    val valueBean = Gson().fromJson<ValueBean>(info.bounds, ValueBean::class.java)
                    val start  =  valueBean.min.toInt()
                    val end = valueBean.max.toInt()
                    choosePropertyInfoBean.timeData =  ChooseInfoData.TimeDataBean().apply {
                        maxHour = end/60/60
                        maxMinute =  end % 3600 / 60
                        maxSecond = end % (60*60) % 60
                        minHour = start/60/60
                        minMinute = start % 3600  / 60
                        minSecond = start % 3600 % 60
                    }
                    // The screen-wide limit is reset to the property maximum, so a lower limit set
                    // before this answer arrives is replaced.
                    maxHour  =  choosePropertyInfoBean.timeData!!.maxHour
                    maxMinute  =  choosePropertyInfoBean.timeData!!.maxMinute
                } else {
                    val numbers = arrayListOf<Any>()
                    // 1 整形  2 浮点型 5 枚举类型
                    when (info.type) {
                        // Integer range: min, then each whole step strictly between the bounds,
                        // then max.
                        1 -> {
//                            确认最小值，确认最大值，确认步骤 增长几步
                            val bean = Gson().fromJson<ValueBean>(info.bounds, ValueBean::class.java)
                            val itemStart =  bean.min.toInt()
                            val itemEnd =  bean.max.toInt()
                            numbers.add(itemStart)
                            // The count uses integer division, so it is the number of whole steps
                            // strictly between min and max (max is added after them). For example,
                            // min 30, max 250 and step 10 give 21 steps.
                            val count = (itemEnd-itemStart-1)/info.step.toInt()
                            repeat(count) {
                                numbers.add(itemStart + info.step.toInt()*(it+1))
                            }
                            // max is always last, even when the gap before it is shorter than a
                            // step: min 0, max 25 and step 10 give 0, 10, 20, 25.
                            numbers.add(itemEnd)
                        }
                        2 -> {
                            val bean = Gson().fromJson<ValueBean>(info.bounds, ValueBean::class.java)
                            val itemStart =  bean.min.toFloat()
                            val itemEnd =  bean.max.toFloat()
                            numbers.add(itemStart)
                            // The float range is stepped by step.
                            val count = ceil((itemEnd - itemStart) / info.step.toFloat()) - 1
//                            遍历 count
                            repeat(count.toInt()) {
                                numbers.add(itemStart + info.step.toFloat()*(it+1))
                            }
                            numbers.add(itemEnd)
                        }
                        5 -> {
//                           items 内部的 key 建立成一个 list
                            bean2list(info.bounds, "items") { (k, _) -> numbers.add(k) }
                        }
                    }
                    choosePropertyInfoBean.dataList = numbers
                    // The display texts are built to sit at the same positions as dataList. For
                    // numbers, each one is the value with the unit appended, such as 180 followed
                    // by the unit string.
                    var stringList = arrayListOf<String>()
//                     整形或浮点型，
                    if (choosePropertyInfoBean.type == 1 || choosePropertyInfoBean.type == 2) {
//                     生成可显示的选项文字
                        stringList = arrayListOf<String>()
                        choosePropertyInfoBean.dataList.forEach {
                            stringList.add(it.toString() +  info.unit)
                        }
                        choosePropertyInfoBean.dataStringList = stringList
//                     枚举型
                    } else if (choosePropertyInfoBean.type == 5) {
                        stringList = arrayListOf<String>()
//                        items 内部的 value 加单位作为显示文字
                        val concreteTags = bean2map(info.bounds, "items")
                        concreteTags.forEach {
                            stringList.add(it.value.toString() + info.unit)
                        }
                        choosePropertyInfoBean.dataStringList = stringList
                    }
                }
                // The row then shows the default choice, position 0, or the current chooseSeconds
                // for the time property.
                updateConfigValue(choosePropertyInfoBean)
            }
            chooseInfoList.set(index, choosePropertyInfoBean)
        }
    }

    override fun showSetResult(result: SetResultBean) {

    }



    /**
     * Puts the given object at every position whose entry has the same id.
     */
    fun replaceChooseInfo(customProp: ChooseInfoData) {
        chooseInfoList.forEachIndexed { index, customPropertiesBean ->
            if (customProp.id == customPropertiesBean.id) {
                chooseInfoList.set(index, customProp)
            }
        }
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showError(msg: String, code: Int) {
        when {
            // Negative codes are treated as network failures. Other codes are mapped by
            // ErrorToastHelper.
            code < 0 -> showToast(R.string.net_error)
            else -> ErrorToastHelper.instance.showErrorMessage(this, code)
        }
    }

    override fun setItemChecked(mac: String, isOn: Boolean) {
    }


    //把所选值写回到列表对应的配置项并刷新
    private fun updateConfigValue(customProp: ChooseInfoData) {
        // The row objects are edited in place and the adapter is then told to redraw every row.
        val mConfigList = mAdapter.customerConfigs as ArrayList<NextMenuInfoBean.CustomerConfig>
        mConfigList.forEachIndexed { index, i ->
            val bean = i
            if (bean.propertyId.toString() == customProp.id) {
                if (customProp.propertyName == "cook_time_s") {
                    // Formats chooseSeconds as hh:mm:ss, so 3723 seconds becomes "01:02:03".
                    bean.value = "${(chooseSeconds / 60 / 60).twoDigits}:${getMinutePart(chooseSeconds).twoDigits}:${getSecondPart(chooseSeconds).twoDigits}"
                } else {
                    // Shows the display text at the chosen position, so it needs dataStringList to
                    // have been filled by showProperty.
                    bean.value = customProp.dataStringList.get(customProp.choosePosition)

                }
                mConfigList[index] = bean
            }


        }
        mAdapter.customerConfigs = mConfigList
        mAdapter.notifyDataSetChanged()
    }

    //秒数中的分钟部分
    private fun getMinutePart(seconds: Int): Int {
        return if (seconds < 60) {
            0
        } else {
            if (60 <= seconds && seconds < 60*60){
                seconds / 60
            } else {
                seconds % (60 * 60) / 60
            }
        }
    }

    //秒数中的秒部分
    private fun getSecondPart(seconds: Int): Int {
        var seconds = seconds
        if (seconds >= 60) {
            if (60 <= seconds && seconds < 60*60) {
                seconds %= 60
            } else {
                seconds = seconds % (60 * 60) % 60
            }
            return seconds
        }
        return seconds
    }
    /**
     * 按所选值对应的范围重新计算可选的最大时长，所选时间超出时重置
     * @param id
     * @param num
     */
    private fun calculateRemainUtilChoose(id: String, num: String) {
        val range = CommonUtils.findRangeValue(id, num)
        if (range != null) {
            var canReplace = false
            var mInValue:MaxValueBean? = null
            // Looks for an earlier entry with this id; if one is found its maxTime is overwritten,
            // otherwise a new entry is added, so each id appears at most once.
            maxValues.forEach { value ->
                if (id == value.id) {//取交集
                    canReplace = true
                    mInValue = value
                }
            }
            if (canReplace) {
                mInValue!!.maxTime = range.max
                maxValues.forEachIndexed { index, maxValueBean ->
                    if (maxValueBean.id == mInValue!!.id) {
                        maxValues[index] = mInValue!!
                    }
                }
            } else {
                maxValues.add(MaxValueBean(id, range.max))
            }
            //重新计算最大时间
            var inTime = Int.MAX_VALUE
            maxValues.forEach { value ->
                if (value.maxTime < inTime) {
                    inTime = value.maxTime
                }
            }
            maxHour = CommonUtils.toHours(inTime)
            maxMinute = CommonUtils.toMinutesPart(inTime)
            //验证时间，是否需要重置
            if (chooseSeconds > (maxHour * 60 * 60) + (maxMinute * 60)) { //此时长单位为秒，需计算
                chooseSeconds = 0
                val p = chooseInfoList.firstOrNull {
                    it.propertyName == "cook_time_s"
                }
                replaceChooseInfo(p!!)
                updateConfigValue(p)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Back opens the device detail screen rather than only finishing this one.
            R.id.backIv -> openActivity(SingleDeviceDetailActivity::class.java )
            R.id.beginBt-> {
                // The limit in seconds without a seconds part: a limit of 1 hour 30 minutes gives
                // 5400, so a choice of 5401 seconds is rejected.
                val maxTimeStr = (maxHour * 60 * 60) + (maxMinute * 60)
                if (chooseSeconds > maxTimeStr) { //此时长单位为秒，需计算
                    showToast(R.string.time_long_error)
                } else {
                    // A time entry exists once the time property has loaded, and then a zero time
                    // blocks the start. Without such an entry, the same online and state checks
                    // run with no time check.
                    val p = chooseInfoList.firstOrNull { it.timeData != null }

                    p?.let {
                        if (chooseSeconds == 0) {
                            showToast(R.string.time_null_error)

                        } else {
                            // The online check comes first. State 0 opens the confirm dialog, 6
                            // and 7 each show their own toast, and any other state shows the cook
                            // error.
                            if (!mPresenter.online) {
                                showToast(R.string.mqtt_net_error)
                            } else when(workState) {
//                                设备工作状态
                                0 -> sureDialog.show();
                                6 -> showToast(R.string.download_msg)
                                7 -> showToast(R.string.update_error)
                                else -> showToast(R.string.cook_error)
                            }}
                    }
                    if (p == null) {
                        if (!mPresenter.online) {
                            showToast(R.string.mqtt_net_error)
                        } else when(workState) {
//                                设备工作状态
                            0 -> sureDialog.show();
                            6 -> showToast(R.string.download_msg)
                            7 -> showToast(R.string.update_error)
                            else -> showToast(R.string.cook_error)
                        }
                    }
                }
            }



        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes to the same screen as the back icon and consumes the event.
        return if (keyCode == KeyEvent.KEYCODE_BACK ) { // 按返回键
            openActivity(SingleDeviceDetailActivity::class.java )
            true
        } else { // 其他按键则调用父类方法（如果不重写设为return false 会影响其他如 音量调节键的功能
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's view link is dropped as the activity is destroyed.
        mPresenter.detachView()
    }

    override fun showCustomCook(mac: String, data: CustomCookBean) {

    }

    override fun showCurrentTemp(mac: String, time: CurrentTempBean) { }

    override fun saveCustomCook(mac: String, time: CustomCookBean, done: Boolean) { }

    override fun getLayoutId() = R.layout.activity_single_custom

    override fun onRetry() {}

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events are delivered only while the
        // screen is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new dialog is shown on the main thread for each event, with text built from the event
        // by buildUpdateMessage.
        val remindDialog = RemindDialog(this, buildUpdateMessage(event))
        remindDialog.show()
    }

    //下载路径通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Successes and failures are reported in separate toasts, each listing the names joined by
        // commas followed by the success or failure text.
        if (result.successList.isNotEmpty()) {
            showToast(msg = "${result.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            showToast(msg = "${result.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    override fun onResume() {
        super.onResume()
        // setItemValue keeps the presenter's state current even while this screen is paused, so it
        // is copied back before asking the device for its work mode.
        workState = mPresenter.deviceState
        mPresenter.sendWorkModeQuery(UserInfo.device.productId, mac) //设备应答
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val bean = intent?.let { it.getSerializableExtra("content") as? DeviceStartResultBean }
    }

    /**
     * Gives two-digit strings from 00 to m, so 3 gives 00, 01, 02, 03 and 0 gives only 00.
     */
    private fun buildNumberList(m: Int): java.util.ArrayList<String> {
        val stringList = arrayListOf<String>()
        return if (m == 0) {
            stringList.add("00")
            stringList
        } else {
            for (i in 0..m) stringList.add(i.twoDigits)
            stringList
        }
    }

    //分钟选项，按小时分组
    private fun buildMinuteList(maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int): ArrayList<ArrayList<String>> {
        // With hours, each hour from minHour up to maxHour - 1 gets 00 to 59 and the last hour
        // gets 00 to maxMinute. For example, maxHour 2, maxMinute 1 and minHour 0 give [00–59],
        // [00–59], [00, 01].
        return arrayListOf<ArrayList<String>>().apply {
            if (maxHour > 0) {
                for (i in minHour until maxHour) add(buildNumberList(59))
                if (maxMinute > 0) { add(buildNumberList(maxMinute)) } else { add(buildNumberList(0)) }
            }
            // Without hours there is one group, from minMinute to maxMinute: min 0 and max 5 give
            // 00 to 05.
            if (maxHour == 0) {
                add(arrayListOf<String>().apply {
                    (minMinute..maxMinute).forEach { add(it.twoDigits) }
                })
            }
        }
    }

    //秒选项，按小时、分钟分组
    private fun buildSecondList(maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int, maxSecond: Int, minSecond: Int): ArrayList<ArrayList<ArrayList<String>>> {
        // The result is grouped by hour, then by minute. Each full hour gets 60 minutes of 00 to
        // 59. When maxMinute is above 0, the last hour gets maxMinute full minutes and then a last
        // minute of 00 to maxSecond; otherwise it gets only 00.
        val stringList = arrayListOf<ArrayList<ArrayList<String>>>()
        if (maxHour > 0) {
            (minHour until maxHour).forEach {
                stringList.add(arrayListOf<ArrayList<String>>().apply {
                    for (i in 0..59) add(buildNumberList(59))
                })
            }
            if (maxMinute > 0) {
                stringList.add(arrayListOf<ArrayList<String>>().apply {
                    (0 until maxMinute).forEach { _ -> add(buildNumberList(59)) }
                    if (maxSecond > 0) { add(buildNumberList(maxSecond)) } else add(buildNumberList(0))
                })
            } else {
                stringList.add(arrayListOf(arrayListOf("00")))
            }
        }
        // Without hours, a single hour group is built. It starts with ["00"] when minMinute is
        // above 0, then has one list per minute from minMinute up to maxMinute - 1, and ends with
        // ["00"] for the last minute. Minute 0 starts at minSecond.
        if (maxHour == 0) {
            stringList.add(arrayListOf<ArrayList<String>>().apply {
                if (minMinute > 0) { add(arrayListOf("00")) }
                (minMinute until maxMinute).forEach { minute ->
                    if (minute == 0) {
                        // For example, maxMinute 2, minMinute 0 and minSecond 30 give [30–59],
                        // [00–59], [00], one list for each of the minutes 00, 01 and 02.
                        if (minSecond > 0) {
                            add(arrayListOf<String>().apply{
                                (minSecond..59).forEach {
                                    add(it.twoDigits)
                                }
                            })
                        } else {
                            add(buildNumberList(59))
                        }
                    } else {
                        add(buildNumberList(59))
                    }
                }
                add(arrayListOf("00"))
            })
        }
        // When maxMinute is 0, one more hour group is appended, and its single minute holds
        // minSecond through maxSecond.
        if (maxMinute == 0) {
            stringList.add(arrayListOf(arrayListOf<String>().apply {
                (minSecond..maxSecond).forEach { add(it.twoDigits) }
            }))
        }
        return stringList
    }
}
