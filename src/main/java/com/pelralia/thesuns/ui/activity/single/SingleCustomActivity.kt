/*
 * Runs the custom cooking screen for one device. It reads the device's parameter list and the
 * property choices from the intent, shows the current gear, temperature, rotation and remaining
 * time, and lets the user pause, pick a new time, gear and temperature on wheels, then resume or
 * end cooking. Every edit is written into the shared paramList, and the whole list is sent as one
 * payload built by DeviceMqttManager through CustomCookPresenter. Presenter callbacks that carry a
 * mac act only when it equals this screen's mac. initData reads the lists that initView fills, so
 * it has to run after it.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.annotation.RequiresApi

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindContinueDialog
import com.pelralia.thesuns.common.dialog.RemindPhotoDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.wheel.WheelView
import app.cook.presenter.CustomCookPresenter
import app.common.ext.twoDigits as formatTwoDigits
import app.common.ext.startActivity as launchActivity
import common.ext.utils.logD as logError
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.setVisible
import app.common.ext.showToast
import com.pelralia.thesuns.mqtt.model.CurrentTempBean
import com.pelralia.thesuns.mqtt.model.CustomCookBean
import com.pelralia.thesuns.mqtt.model.CustomStartBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.SetResultBean
import app.view.cook.CustomCookView
import com.pelralia.thesuns.mvp.model.bean.ChooseInfoData
import com.pelralia.thesuns.mvp.model.bean.MaxValueBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import app.rx2.IoMainTransformer
import app.device.util.CommonUtils
import app.device.util.DeviceMqttManager

import com.google.gson.Gson

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_single_control_custom.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import kotlin.properties.Delegates

/**
 * 自定义烹饪控制界面
 */
class SingleCustomActivity : BaseActivity() ,View.OnClickListener, CustomCookView {
    /**
     * Kodein tags that choose which NoButtonDialog binding is the completion dialog and which is
     * the end dialog.
     */
    val completeEvent = "complete"
    val endEvent = "end"
    /**
     * Bindings come lazily from DialogModule for this activity, so each `by instance` property
     * below resolves on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        DialogModule(this@SingleCustomActivity).invoke(this)
    }
    /**
     * Three separate NoButtonDialog instances are told apart only by tag: complete, end and pause.
     */
    private val completeDialog by instance<NoButtonDialog>(tag = completeEvent)
    private val endDialog by instance<NoButtonDialog>(tag = endEvent)
    private val remindDialog by instance<RemindPhotoDialog>()
    private val mFinishDialog by instance<RemindTwoButtonDialog>()
    private val pauseDialog by instance<NoButtonDialog>(tag = "pause")
    private val mPresenter by instance<CustomCookPresenter>()
    /**
     * Holds the device parameters from the intent extra. Every send serialises this whole list, so
     * edits must land in it through updateParam or by changing its own items. Delegates.notNull
     * throws if it is read before initView assigns it.
     */
    private var paramList: ArrayList<ParamBean> by Delegates.notNull()
    override fun getLayoutId(): Int {
        return R.layout.activity_single_control_custom
    }

    override fun onRetry() {

    }

    /**
     * The presenter is attached first because the subscribe and query calls at the end of this
     * method go through it.
     */
    override fun initView() {
        mPresenter.attachView(this)
        // orEmpty keeps the dialog messages below from formatting a null name.
        deviceName = intent.getStringExtra("name").orEmpty()
        paramList = intent.getSerializableExtra("data") as ArrayList<ParamBean>
        // dataList has to be set before the calls below, because loadTextList and loadValueIndexes
        // both search it by property name.
        dataList = intent.getSerializableExtra("content") as ArrayList<ChooseInfoData>
        // A text list and a value list for the same property share positions: entry i of
        // motorModeList is the label for device value motorModeIndexList[i]. getDisplayValue and
        // the wheel listeners depend on this pairing.
        motorModeList = loadTextList("motor_mode")
        rotationList = loadTextList("rotation")
        cookTempList = loadTextList("cook_temp_enum")
        motorModeIndexList = loadValueIndexes("motor_mode")
        rotationIndexList = loadValueIndexes("rotation")
        cookTempIndexList = loadValueIndexes("cook_temp_enum")
        // The gear progress view gets one segment per motor mode value.
        gradeProgressView1.setLineSize(motorModeIndexList.size)
        // The `!!` makes a cook_mode entry in paramList a precondition; without one, this line
        // throws.
        mPresenter.cookMode = paramList.find { it.name == "cook_mode" }!!.value.toInt()
        // Each of the three dialog messages inserts deviceName into its own string resource.
        completeDialog.apply { setMessage(String.format(getString(R.string.time_finish),deviceName )) }
        endDialog.apply { setMessage(String.format(getString(R.string.finish_time_msg1),deviceName )) }
        mFinishDialog.apply { setMessage(String.format(getString(R.string.finish_time_msg),deviceName )) }
        // mac and productId come from UserInfo.device, not from the intent, and every mac check in
        // the callbacks compares against this value.
        mac = UserInfo.device.mac
        productId = UserInfo.device.productId
        // Subscribes to a topic pattern filled with productId and mac, then queries the work mode;
        // both depend on the two values set just above.
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, mac)
        mPresenter.sendWorkModeQuery(productId, mac)
        pauseBt.setOnSingleClickListener(this)
        continueBt.setOnSingleClickListener(this)
        // The continue dialog's listener resends the current paramList, so it repeats whatever the
        // last edit left in the list.
        dialog.setListenr {
            sendParamsToDevice()
        }
    }

    @RequiresApi(26)
    override fun initData() {
        mTitleTv.setText(R.string.cooking)
        // The unit text is cached here and later written to tempUnitTv wherever a temperature
        // label is shown.
        tempUnit = CommonUtils.getTemperatureUnitText(this)
        controlBt.setOnClickListener(this)
        backIv.setOnClickListener(this)
        // Every tick reports the milliseconds left. Integer division turns 90500 ms into 90
        // seconds, and updateProgress then fills the bar to countdownTime minus 90.
        countDownView.setOnCountdownIntervalListener(1000) { _, millisUntilFinished ->
            val totalSecond = millisUntilFinished.toInt() / 1000
            updateProgress(totalSecond)
        }
        countDownView.setOnCountdownEndListener {
        }
        // Confirming the end sets stopClicked, so the next completion in setItemChecked leaves the
        // screen instead of showing the completion dialog. It then shows the end dialog, writes 4
        // into start_pause and publishes.
        mFinishDialog.setOnDialogButtonClickListener (object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                stopClicked = true
                endDialog.show()
                // list is the same object as paramList, so the 4 stays in paramList for any later
                // send.
                val list = paramList
                list.forEachIndexed { index, it ->
                    if (it.name == "start_pause") {
                        it.value = 4.toString()
                    }
                    list[index] = it
                }
                val json = DeviceMqttManager.buildSetPayload(list)
                mPresenter.publishWithTimeout(productId, mac, json)
            }
            })
        // Shows the placeholder until a real temperature arrives, because a value of 0 hides
        // actualTempLl.
        showActualTemp(0)
        // Cancelling clears stopClicked, so a later completion shows the completion dialog again.
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                stopClicked = false
            }
        })
        endDialog.setOnDismissListener {
        }
        // Closing the completion dialog, by the user or by the 5-second timer in setItemChecked,
        // closes the end dialog too, opens the device details and finishes this screen.
        completeDialog.setOnDismissListener {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }

            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            launchActivity(SingleDeviceDetailActivity::class.java)
            finish()
        }
        if (intent != null) {
            // Any of these three entries may be absent, and the matching block below is then
            // skipped.
            val motorData = dataList.find { it.propertyName == "motor_mode" }
            val cookTempData = dataList.find { it.propertyName == "cook_temp_enum" }
            val cookTimeData = dataList.find { it.propertyName == "cook_time_s" }
            gradeWv.setCyclic(false)
            tempWv.setCyclic(false)
            motorData?.let {
                gradeTitleTv.text = it.titleName
                gradeWv.setData(it.dataStringList)
                // choosePosition indexes both the wheel labels and motorModeIndexList. gradeIndex
                // stores the device value, not the position: with values [1, 3, 5] and position 1,
                // gradeIndex becomes 3.
                gradeIndex = motorModeIndexList[it.choosePosition]
                gradeWv.selectedItemPosition = it.choosePosition
            }
            cookTempData?.let {
                tempTitleTv.text = it.titleName
                tempWv.setData(it.dataStringList)
                tempWv.selectedItemPosition = it.choosePosition
                tempIndex = cookTempIndexList[it.choosePosition]
            }
            cookTimeData?.let {
                timeTitleTv.text = it.titleName
            }
            // Each wheel maps the selected position to a device value and then narrows the time
            // wheels through updateMaxTime.
            gradeWv.onItemSelectedListener = WheelView.OnItemSelectedListener {_, _, i ->
                gradeIndex = motorModeIndexList[i]
                motorData?.let { updateMaxTime(it.propertyName, gradeIndex) }
            }
            tempWv.onItemSelectedListener = WheelView.OnItemSelectedListener { _,_,i ->
                tempIndex = cookTempIndexList[i]
                cookTempData?.let { updateMaxTime(it.propertyName, tempIndex) }
            }

            // An empty rotation value list hides the rotation text, and the later rotation label
            // update is skipped for the same reason.
            if (rotationIndexList.isNullOrEmpty()) {
                bladeMsgTv.setVisible(false)
            }
            // paramList is serialised to payload JSON and parsed back as CustomStartBean to read
            // its values as typed fields.
            val sendJson = DeviceMqttManager.buildSetPayload(paramList)
            val forStartBean = Gson().fromJson(sendJson, CustomStartBean::class.java)
            totalTime = forStartBean.data.params.cook_time_s
            // start_pause picks the visible panel; values other than 1 and 2 leave the layout as
            // inflated.
            switchControlView(forStartBean.data.params.start_pause)
            // The countdown and progress maximum are set only for a positive cook time.
            if (totalTime > 0) {
                initCountdown(totalTime)
            }
            val currentTemp = forStartBean.data.params.current_temp
            val gears = forStartBean.data.params.motor_mode
            // With no motor mode value, the text shows "__" and the progress view is given 11
            // selected segments.
            if (gears.isNullOrEmpty()) {
                gearsTv.text = "__"
                gradeProgressView1.setSelectSize(11)
            } else {

                gearsTv.text = getDisplayValue("motor_mode", gears)
                // The selected segment count is the value's position plus one: with values [1, 3,
                // 5] and gears "3" it is 2. A value not in the list gives indexOf -1, so 0
                // segments.
                gradeProgressView1.setSelectSize(motorModeIndexList.indexOf(gears.toInt()) + 1)
            }
            // The label is the text paired with this value, with the unit suffix removed by
            // getDisplayValue.
            val tempType = getDisplayValue("cook_temp_enum",forStartBean.data.params.cook_temp_enum)
            tempTv.text = tempType
            tempUnitTv.text = tempUnit
            if (rotationIndexList.size > 0) {
                bladeMsgTv.text = getDisplayValue("rotation",forStartBean.data.params.rotation)
            }
            showActualTemp(currentTemp)
            // When start_pause is 1, the countdown starts ticking from the full totalTime as the
            // remaining time.
            if (forStartBean.data.params.start_pause == 1) {
                updateCountdown(totalTime, true)
            }
            hourWv1.setCyclic(false)
            minuteWv.setCyclic(false)
            secondWv.setCyclic(false)
            // Time wheel bounds come from the timeData of the cook_time_s choice entry; if that
            // entry is absent, the wheels are not set up here.
            val data = dataList.find { d ->
                d.propertyName == "cook_time_s"
            }

            data?.let {
                // A cook_time_s entry without timeData throws here, so that entry must carry it.
                val timeData = data.timeData ?: throw NullPointerException()
                val maxH = timeData.maxHour
                val maxM = timeData.maxMinute
                val minH = timeData.minHour
                val minM = timeData.minMinute
                val maxS = timeData.maxSecond
                val minS = timeData.minSecond
                // isInit is true, so the three wheels are also positioned to show totalTime.
                initTimeWheels(maxH, maxM, minH, minM, maxS, minS,totalTime,true)
            }
        }
    }


    /**
     * For this device's reply, the pause dialog is closed, the settings panel is shown and the
     * wheels are set from the reply. Each wheel position is the value minus the offset stored by
     * initTimeWheels: 5400 s with zero offsets gives hour 1, minute 30, second 0.
     */
    override fun showCustomCook(mac: String, data: CustomCookBean) {
        if (mac == this.mac) {
            if (pauseDialog.isShowing) {
                pauseDialog.dismiss()
            }
            switchControlView(2)
            totalTime = data.data.params.cook_time_s
            hourWv1.setSelectedItemPosition(totalTime / 3600 - hourOffset)
            totalTime = data.data.params.cook_time_s
            minuteWv.setSelectedItemPosition((totalTime % 3600 / 60 -minuteOffset))
            totalTime = data.data.params.cook_time_s
            secondWv.setSelectedItemPosition((totalTime % 3600 % 60 -secondOffset))
            totalTime = data.data.params.cook_time_s
            // Gear and temperature keys map to wheel positions through indexOf on the value lists;
            // a key not in the list gives -1.
            gradeWv.setSelectedItemPosition(motorModeIndexList.indexOf(data.data.params.motor_mode.key.toInt()))
            tempWv.setSelectedItemPosition(cookTempIndexList.indexOf(data.data.params.cook_temp_enum.key.toInt()))
        }
    }
    override fun saveCustomCook(mac: String, data: CustomCookBean, isOK: Boolean) {
        // The view switches to running only for this device's reply.
        if (this.mac != mac) return
        // Switches to the running panel and restarts the countdown whatever isOK is. On failure,
        // totalTime keeps its previous value, so the countdown restarts from that.
        switchControlView(1)
        if (isOK) {
            totalTime = data.data.params.cook_time_s
            // On success, the continue dialog shown by continueBt is closed.
            if (dialog.isShowing) { dialog.dismiss() }
            CommonUtils.getTemperatureUnitText(this)
            val gears = data.data.params.motor_mode
            // The gear label and segments update only when the reply carries a non-empty motor
            // mode key.
            if (gears.key.length > 0) {
                gearsTv.text = getDisplayValue("motor_mode",gears.key)
                gradeProgressView1.setSelectSize(motorModeIndexList.indexOf(gears.key.toInt()) + 1)
            }
            val type = getDisplayValue("cook_temp_enum",data.data.params.cook_temp_enum.key)
            tempTv.text = type
            tempUnitTv.text = tempUnit

            if (rotationIndexList.size > 0) {
                bladeMsgTv.text = getDisplayValue("rotation",data.data.params.rotation)
            }
        }
        // initCountdown resets the progress baseline to totalTime, and updateCountdown then starts
        // ticking from that full time.
        initCountdown(totalTime)
        updateCountdown(totalTime, true)
        remindDialog.dismiss()
    }
    /**
     * Negative temperature or time values are ignored. A non-negative remaining time moves the
     * progress bar and restarts the countdown from that value, so the display follows the device.
     */
    override fun showCurrentTemp(mac: String, data: CurrentTempBean) {
        if (this.mac != mac) return
        if (data.data.params.currentTemp >= 0) {
            showActualTemp(data.data.params.currentTemp)
        }
        val time = data.data.params.restTimeS
        if (time >= 0) {
            updateProgress(time)
            updateCountdown(time, true)
        }
    }
    /**
     * 网络连接正常和异常变化时回调
     */
    override fun setItemEnabled(mac: String, enabled: Boolean) {
        // When the device goes offline, the details screen is opened, but this activity is not
        // finished.
        if (mac == this.mac) {
            netIv.setImageResource(CommonUtils.getWifiIcon(enabled))
            if (!enabled) {
                launchActivity(SingleDeviceDetailActivity::class.java)
            }
        }
    }

    /**
     * 设备状态为 0 且未结束时返回设备详情
     */
    override fun setItemValue(mac: String, state: Int) {
        // finished is set by setItemChecked, so a state of 0 that follows a completion does not
        // open the details screen here.
        if (this.mac == mac && state == 0 && !finished) {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            launchActivity(SingleDeviceDetailActivity::class.java)
        }
    }

    /**
     * 读取属性可选值对应的数值列表
     */
    private fun loadValueIndexes(key: String): ArrayList<Int> {
        // Each entry is converted with toString().toInt(). A non-numeric entry ends the loop, and
        // the exception is only logged: ["1", "2", "x", "4"] gives [1, 2]. A missing property
        // gives an empty list.
        var list  = ArrayList<Int>()
        val  data = dataList.find { it -> it.propertyName == key }
        data?.let {
            try {
                for (i in it.dataList) {
                    list.add(i.toString().toInt())
                }
            } catch (e: Exception) {
                logError(this, e.toString())
            }
        }
        return list
    }

    /**
     * Filled in initView; position i of each value list matches wheel position i and label i of
     * the paired text list.
     */
    var motorModeIndexList  = ArrayList<Int>()
    private var rotationIndexList   = ArrayList<Int>()
    var cookTempIndexList   = ArrayList<Int>()
    private var motorModeList = ArrayList<String>()
    private var rotationList = ArrayList<String>()
    private var cookTempList = ArrayList<String>()
    /**
     * Device values chosen for gear and temperature. They stay -1 until initData or a wheel
     * selection sets them, and continueBt writes them into paramList as they are.
     */
    var gradeIndex = -1
    var tempIndex = -1
    /**
     * 加载各档位或温度组合名称
     */
    private fun loadTextList(key: String): ArrayList<String> {
        // Copies the display labels of one property and returns an empty list when dataList has no
        // entry for it.
        val names = ArrayList<String>()
        val text = dataList.find { it ->
            it.propertyName == key
        }
        text?.let {
            for (name in it.dataStringList) {
                names.add(name)
            }
        }
        return names
    }

    /**
     * Finds the value's position in the property's value list and returns the label at that
     * position with the unit suffix cut off. With values [100, 120], labels ["100℃", "120℃"], unit
     * "℃" and value "120", the result is "120". An unknown key or a value not in the list gives
     * "". value must be numeric for toInt.
     */
    private fun getDisplayValue(key: String, value :String ):String {
        var indexList = ArrayList<Int>()
        var textList = ArrayList<String>()
        when (key) {
            "motor_mode" -> {
                indexList = motorModeIndexList
                textList = motorModeList
            }
            "cook_temp_enum" -> {
                indexList = cookTempIndexList
                textList = cookTempList
            }
            "rotation" -> {
                indexList = rotationIndexList
                textList = rotationList
            }
        }
        val index = indexList.indexOf(value.toInt())
        val data = dataList.find { it -> it.propertyName == key }
        var unit = data?.unit ?:""
        if (index >= 0  ){
            var value = textList.get(index)
            if ( unit.isNotEmpty()) {
                // Removes as many trailing characters as the unit has, so each label must end with
                // its unit.
                value = value.substring(0, value.length - unit.length)
            }
            return value
        }
        return ""
    }

    /**
     * 按各选项的最长时间限制重新设置时间滚轮
     */
    fun updateMaxTime(key: String, value: Int) {
        // Records the max time for this property's chosen value, one entry per property id, then
        // uses the smallest max across all entries as the limit for the time wheels. If
        // findRangeValue finds nothing, the wheels are left unchanged.
        val range = CommonUtils.findRangeValue(key, value.toString()) ?: return
        val maxValue = maxValueList.find { it.id == key }
        if (maxValue == null) {
            maxValueList.add(MaxValueBean(key, range.max))
        } else {
            maxValue.maxTime = range.max
            for (i in 0 until maxValueList.size) {
                if (maxValueList[i].id == maxValue.id) {
                    maxValueList[i] = maxValue
                }
            }
        }
        // The smallest max wins: motor_mode at 7200 and cook_temp_enum at 3600 give a limit of
        // 3600, so the wheels offer no more time than the tightest choice allows.
        var hourLimit = Int.MAX_VALUE
        for (bean in maxValueList) {
            if (bean.maxTime < hourLimit) {
                hourLimit = bean.maxTime
            }
        }
        limitHour = CommonUtils.toHours(hourLimit)
        var minuteLimit = Int.MAX_VALUE
        for (bean in maxValueList) {
            if (bean.maxTime < minuteLimit) {
                minuteLimit = bean.maxTime
            }
        }
        limitMinute = CommonUtils.toMinutesPart(minuteLimit)
        // Rebuilds the wheels with the current offsets as minimums and seconds up to 59. When
        // totalTime is above the new limit, the wheels are repositioned as for a total of 0;
        // otherwise their positions are kept.
        initTimeWheels(limitHour, limitMinute, hourOffset, minuteOffset, 59, secondOffset, 0,
            totalTime > limitMinute * 60 + limitHour * 3600)
    }

    /**
     * Minimum hour, minute and second set by initTimeWheels. Adding an offset to a wheel position
     * gives the value that the wheel shows.
     */
    private var hourOffset = 0
    private var minuteOffset =0
    private var secondOffset =0
    private var limitHour = 0
    private var limitMinute = 0
    /**
     * True between confirming the end and cancelling; setItemChecked reads it to choose between
     * leaving the screen and showing the completion dialog.
     */
    private var stopClicked: Boolean = false
    private var maxValueList = ArrayList<MaxValueBean>()
    /**
     * 烹饪完成回调
     */
    override fun setItemChecked(mac: String, checked: Boolean) {
        // After a user-confirmed end, this closes the dialogs, stops the countdown, opens the
        // details screen and finishes. Otherwise it acts only on the first completion, because
        // completeCount is checked and then incremented. In both cases finished is set, which
        // stops setItemValue from navigating.
        if (this.mac != mac) return

        if (stopClicked) {
            finished = true
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            launchActivity(SingleDeviceDetailActivity::class.java)
            countDownView.stop()
            finish()
        } else if (completeCount == 0) {
            completeCount++
            finished = true
            if (!completeDialog.isShowing) {
                completeDialog.show()
            }

            // Waits 5000 ms, then dismisses the completion dialog if it is still open; that
            // dismissal runs the listener set in initData, which opens the details screen and
            // finishes.
            Observable.create<Int> { emitter ->
                Thread.sleep(5000)
                emitter.onNext(0)
            }.compose(IoMainTransformer<Int>())
                .subscribe {
                    if (completeDialog != null && completeDialog.isShowing) {
                        completeDialog.dismiss()
                    }
                }
        }
    }
    /**
     * 网络断开后返回设备详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        if (endDialog.isShowing) {
            endDialog.dismiss()
        }
        if (completeDialog.isShowing) {
            completeDialog.dismiss()
        }
        launchActivity(SingleDeviceDetailActivity::class.java)
    }
    private var deviceName: String = ""
    private var mac: String = ""
    var totalTime: Int = 0
    private var countdownTime: Int = 0
    private var finished = false
    private var productId: String = ""
    private val cancelText: String by instance(tag = "cancel")
    private val sureText: String by instance(tag = "sure")
    private val baseTextColor: Int by instance(tag = "base_color")
    private val buttonColor: Int by instance(tag = "button_color")
    /**
     * Shown after continueBt sends the new settings. Its listener resends paramList, and
     * saveCustomCook dismisses it when the save succeeds.
     */
    private val dialog: RemindContinueDialog by instance()

    /**
     * 到达最大小时和分钟时秒只能选 00
     */
    fun resetSecondWheel(maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int, maxSecond: Int, minSecond: Int, position: Int) {
        // When both the hour and the minute wheels, each position plus its minimum, sit at their
        // max, the second wheel offers only "00". Otherwise it is rebuilt from
        // buildNumberList(59). With maxHour 2, minHour 0, hour position 2 and maxMinute 0 at
        // minute position 0, only "00" remains.
        if (hourWv1.selectedItemPosition + minHour == maxHour && minuteWv.selectedItemPosition + minMinute == maxMinute) {
            secondWv.setData(arrayListOf("00"))
        } else {
            secondWv.setData(CommonUtils.buildNumberList(59))
        }
    }

    /**
     * 根据小时位置设置分钟和秒滚轮
     */
    fun setupMinuteWheel(maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int, maxSecond: Int, hourPosition: Int) {
        // At the top hour, minutes are capped at maxMinute, and seconds are capped at maxSecond
        // when the minute position equals maxMinute. At hour position 0, a positive minMinute
        // raises the minute floor. Any other hour gets full minute and second lists.
        if (minHour + hourPosition == maxHour) {
            if (maxMinute > 0) {
                minuteWv.setData(CommonUtils.buildNumberList(maxMinute))
            } else {
                minuteWv.setData(arrayListOf("00"))
            }
            if (minuteWv.selectedItemPosition == maxMinute) {
                if (maxSecond > 0) {
                    secondWv.setData(CommonUtils.buildNumberList(maxSecond))
                } else {
                    secondWv.setData(arrayListOf("00"))
                }
            } else {
                secondWv.setData(CommonUtils.buildNumberList(59))
            }
        } else if (hourPosition == 0) {
            if (minMinute > 0) {
                minuteWv.setData(CommonUtils.buildNumberList(59, minMinute))
                secondWv.setData(CommonUtils.buildNumberList(59))
            } else {
                secondWv.setData(CommonUtils.buildNumberList(59))
                minuteWv.setData(CommonUtils.buildNumberList(59))
            }
        } else {
            secondWv.setData(CommonUtils.buildNumberList(59))
            minuteWv.setData(CommonUtils.buildNumberList(59))
        }
    }
    /**
     * 设置 秒滑轮布局
     */
    fun setupSecondWheel(maxHour: Int, maxMinute: Int, minMinute: Int, maxSecond: Int, minSecond: Int, minutePosition: Int) {
        // The hour position plus hourOffset gives the absolute hour compared with maxHour.
        if (hourWv1.selectedItemPosition + hourOffset == maxHour) {
            // The minute position plus minMinute is compared with maxMinute, so seconds are capped
            // only at the exact max time.
            if (minMinute + minutePosition == maxMinute) {
                if (maxSecond > 0) {
                    secondWv.setData(CommonUtils.buildNumberList(maxSecond))
                } else {
                    secondWv.setData(arrayListOf("00"))
                }

            } else if (minutePosition == 0) {
                // At the first minute position of the top hour, the second wheel starts at
                // minSecond, or offers only "00" when maxSecond and minSecond are both 0.
                if (maxSecond > 0) {
                    secondWv.setData(CommonUtils.buildNumberList(59, minSecond))
                } else if (minSecond > 0) {
                    secondWv.setData(CommonUtils.buildNumberList(59, minSecond))
                } else {
                    secondWv.setData(arrayListOf("00"))
                }
            } else {
                secondWv.setData(CommonUtils.buildNumberList(59))
            }
        } else {
            secondWv.setData(CommonUtils.buildNumberList(59))
        }
    }
    /**
     * 初始化时、分、秒滚轮，最小值作为各滚轮的偏移
     */
    private fun initTimeWheels(maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int, maxSecond: Int, minSecond: Int, totalTime: Int, isInit: Boolean) {
        // The offsets are stored for other code that turns a wheel position into a value, such as
        // showCustomCook and setupSecondWheel.
        this.hourOffset = minHour
        this.minuteOffset= minMinute
        this.secondOffset= minSecond
        hourWv1.setData(CommonUtils.buildNumberList(maxHour,minHour))
        minuteWv.apply { setData(CommonUtils.buildNumberList(maxMinute, minMinute)) }
        // With no hours available, the minute wheel keeps its min-to-max range. Otherwise it is
        // widened to 0–59, and setupMinuteWheel narrows it again when the hour reaches its max.
        if (maxHour <= 0) {
            minuteWv.apply { setData(CommonUtils.buildNumberList(maxMinute, minMinute)) }
        } else {
            minuteWv.apply { setData(CommonUtils.buildNumberList(59, 0)) }
        }
        // Seconds get the full 00–59 list whenever an hour or a minute is available; only a time
        // under one minute uses the maxSecond/minSecond range.
        if (maxHour> 0 || maxMinute > 0) {
            var secondDate = ArrayList<String>()
            for (i in 0..59) {
                secondDate.add(formatTwoDigits(i))
            }
            secondWv.setData(secondDate)
        } else {
            secondWv.apply { setData(CommonUtils.buildNumberList(maxSecond, minSecond)) }
        }
        hourWv1.setCyclic(false)
        minuteWv.setCyclic(false)
        secondWv.setCyclic(false)
        // The hour and minute positions for totalTime are passed on, so the minute and second
        // wheels are narrowed to match the starting time.
        val number =CommonUtils.toHours(totalTime) - minHour
        val number1 = CommonUtils.toMinutesPart(totalTime) - minMinute
        CommonUtils.toSecondsPart(totalTime)
        setupMinuteWheel(maxHour, maxMinute, minHour, minMinute, maxSecond, number)
        setupSecondWheel(maxHour, maxMinute, minMinute, maxSecond, minSecond, number1)
        // The hour listener is set only when hours exist, since otherwise the hour wheel has
        // nothing to select.
        if (maxHour> 0) {
            hourWv1.onItemSelectedListener = WheelView.OnItemSelectedListener { _, _, position ->
                setupMinuteWheel(maxHour, maxMinute, minHour, minMinute, maxSecond, position)
            }
        }
        minuteWv.onItemSelectedListener = WheelView.OnItemSelectedListener { _, _, position ->
            resetSecondWheel(maxHour, maxMinute, minHour, minMinute, maxSecond, minSecond, position)
        }
        // With totalTime 3725 and zero minimums, the hour position is 1, the remainder 125 gives
        // minute 2, and 5 is left for the second position.
        if (isInit) {
            var totalTime = totalTime
            hourWv1.selectedItemPosition = totalTime / 3600 - minHour
            totalTime %= 3600
            minuteWv.selectedItemPosition = totalTime / 60 - minMinute
            totalTime %= 60
            secondWv.selectedItemPosition = totalTime - minSecond
        }
        // totalTime is recomputed from the shown strings only when the second wheel changes: "01",
        // "30" and "15" give 5415.
        secondWv.onItemSelectedListener = WheelView.OnItemSelectedListener { _, _, _ ->
            val hour = (hourWv1.getSelectedItemData() as String).toInt()
            val minute = (minuteWv.getSelectedItemData() as String).toInt()
            this.totalTime = (3600 * hour + minute * 60 + (secondWv.getSelectedItemData() as String).toInt())
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            // Back only opens the details screen after closing the dialogs; this activity stays in
            // the back stack.
            R.id.backIv -> {
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                launchActivity(SingleDeviceDetailActivity::class.java)
            }
            R.id.continueBt -> {
                // The wheel strings are parsed to seconds, so "00", "45", "00" gives 2700, and
                // that value is written into cook_time_s.
                val hour = (hourWv1.getSelectedItemData() as String).toInt() * 3600
                val minute = (minuteWv.getSelectedItemData() as String).toInt() * 60
                val second = (secondWv.getSelectedItemData() as String).toInt()
                totalTime = (hour + minute + second)
                val time = findParam("cook_time_s")
                time?.let {
                    time.value = totalTime.toString()
                    updateParam(time)
                }

                val temp = findParam("cook_temp_enum")
                temp?.let {
                    temp.value = tempIndex.toString()
                    updateParam(temp)
                }
                val grade = findParam("motor_mode")
                grade?.let {
                    grade.value = gradeIndex.toString()
                    updateParam(grade)
                }


                // A start_pause entry is required here. It is set to 3, and the whole list,
                // including the new time, temperature and gear, is sent.
                val start_pause = findParam("start_pause")!!
                start_pause.value = 3.toString()
                updateParam(start_pause)
                sendParamsToDevice()
                dialog.show()
            }
            R.id.pauseBt -> {
                // Pause sends the time the countdown view still shows, so cook_time_s becomes the
                // remaining time, with start_pause set to 2.
                val hour = countDownView.hour * 3600
                val minute = countDownView.minute * 60
                val second = countDownView.second
                totalTime = (hour + minute + second)
                val time = findParam("cook_time_s")
                time?.let {
                    time.value = totalTime.toString()
                    updateParam(time)
                }

                val start_pause = findParam("start_pause")!!
                start_pause.value = 2.toString()
                updateParam(start_pause)
                sendParamsToDevice()
                pauseDialog.show()

            }

            R.id.controlBt -> {
                // The end prompt is shown only while the presenter reports the device online;
                // otherwise a network error toast is shown.
                if (mPresenter.online) {
                    mFinishDialog.show()
                } else {
                    showToast(R.string.mqtt_net_error)
                }
            }
        }
    }

    /**
     * Builds the payload from the entire paramList, so each send carries every parameter, not just
     * the edited ones.
     */
    fun sendParamsToDevice() {
        val json = DeviceMqttManager.buildSetPayload(paramList)
        mPresenter.sendCookData(json, productId, mac)
    }



    /**
     * Replaces every entry whose name matches. Items from findParam are already the list's own
     * objects, so the edit is in place either way.
     */
    private fun updateParam(param: ParamBean) {
        for (i in 0 until paramList.size) {
            if (paramList.get(i).name == param.name) {
                paramList.set(i, param)
            }
        }
    }


    private fun findParam(key: String): ParamBean? {
        return paramList.find { it.name == key }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and opens the details screen without finishing this activity.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            launchActivity(SingleDeviceDetailActivity::class.java)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }


    private fun showActualTemp(temp: Int) {
        // A reading of 0 or below shows the placeholder view instead of a number.
        tempNullTv.setVisible(temp <= 0)
        actualTempLl.setVisible(temp > 0)
        if (temp > 0) {
            actualTempTv.text = temp.toString()
        }
    }

    /**
     * With isRemaining true, the countdown starts ticking from time; otherwise only the display is
     * redrawn. Either way, time is in seconds, so 90 becomes 90000 ms.
     */
    fun updateCountdown(time: Int, isRemaining: Boolean) {
        if (isRemaining) {
            updateProgress(time)
            countDownView.start(time * 1000L)
        } else {
            countDownView.updateShow(time * 1000L)
            updateProgress(time)
        }
    }

    private var completeCount: Int = 0

    fun initCountdown(totalTime: Int) {
        // countdownTime is the baseline for updateProgress: with 600 here and 450 seconds
        // remaining, the bar shows 150 of 600.
        countdownTime = totalTime
        countDownView.updateShow(1000L * totalTime)
        countDownloadView.setMaxValue(totalTime)
        countDownloadView.setCurrentValue(0)

    }
    /**
     * 1 显示运行界面，2 显示暂停设置界面
     */
    private fun switchControlView(startPause: Int) {
        when (startPause) {
            1 -> {
                controlLl.setVisible(false)
                contentLl.setVisible(true)
                continueBt.setVisible(false)
                pauseBt.setVisible(true)
            }
            2 -> {
                controlLl.setVisible(true)
                contentLl.setVisible(false)
                continueBt.setVisible(true)
                pauseBt.setVisible(false)
            }
            else -> {

            }
        }
    }


    private fun updateProgress(remainTime: Int) {
        countDownloadView.setCurrentValue(countdownTime - remainTime)
    }

    private var tempUnit: String = ""
    private var dataList: ArrayList<ChooseInfoData> by Delegates.notNull()

    private var gradeList =  ArrayList<String>()




    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val mOrientation = resources.configuration.orientation
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }

    }

    /**
     * Joins the names in each list with commas and shows one toast for successes and one for
     * failures, skipping an empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            showToast(text = event.successList.joinToString(separator = ",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            showToast(text = event.errorList.joinToString(separator = ",") + getString(R.string.download_failed), duration = 1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the continue and pause dialogs and detaches the presenter, so late replies do not
        // reach this destroyed view.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        if (pauseDialog.isShowing) {
            pauseDialog.dismiss()
        }
        mPresenter.detachView()
    }

    override fun showSetResult(result: SetResultBean) {

    }

    override fun showNextMenu(info: NextMenuInfoBean) {

    }

    override fun showProperty(id: String, info: StdPropertyDB) {

    }

    override fun showEmpty() {

    }

    override fun hideLoading() {

    }

    override fun showError(msg: String, errorCode: Int) {

    }


    override fun onStart() {
        super.onStart()
        // Registration lasts from onStart to onStop, so loseConnect and onDownloadResult receive
        // events only during that span.
        EventBus.getDefault().register(this)
    }


    override fun onResume() {
        super.onResume()
        // Each resume asks the device for rest_time_s and current_temp.
        mPresenter.publishWithTimeout(productId, mac, mPresenter.buildQueryJson(arrayListOf("rest_time_s", "current_temp")))
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
