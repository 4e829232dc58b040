/*
 * Shows and drives one step of a recipe for a single device, picked out by deviceId. newInstance
 * puts the step in the arguments, and loadStepData reads it back to build two lists:
 * chooseInfoList, which holds the allowed and displayed values of each property, and paramsList,
 * which holds the name/value pairs to send. loadStepData also limits the hour/minute/second wheels
 * to maxSeconds. Two activity-scoped LiveData streams move the page between the setup, running and
 * stopped states: ControlModel beans, handled by controlType, and SingleDeviceStatusModel data
 * sent by other senders. CountdownView ticks feed the circle progress, and the countdown's end
 * posts a bean back into ControlModel. loadStepData must run before refreshWheelPickers or
 * highlightGearProgress, because both look up the motor_mode entry it creates.
 */
package com.pelralia.thesuns.ui.fragment.single

import android.os.Bundle
import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.iwgang.countdownview.CountdownView
import com.alibaba.fastjson.JSON
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.common.CountDownCircleView
import com.pelralia.thesuns.common.GradeProgressView
import com.pelralia.thesuns.common.MyTextView
import com.pelralia.thesuns.common.wheel.WheelView
import com.pelralia.thesuns.mqtt.model.DeviceControlBean
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.TimeTempBean
import com.pelralia.thesuns.mvp.model.ControlModel
import com.pelralia.thesuns.mvp.model.bean.ChooseInfoData
import com.pelralia.thesuns.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.thesuns.mvp.model.bean.ValueBean
import com.pelralia.thesuns.mvp.model.standradization.SingleDeviceStatusModel
import app.device.util.CommonUtils
import app.device.util.DeviceMqttManager
import app.common.ext.twoDigits as formatWheelNumber
import app.common.ext.setVisible
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList
import kotlin.properties.Delegates

/**
 * 单机 活动户控制
 */

class SingleControlFragment : BaseFragment(), View.OnClickListener {
    /**
     * Tags the control data this fragment publishes, so the statusModel observer can skip its own
     * echoes by comparing class names.
     */
    private val className = SingleControlFragment::class.java.simpleName
    /**
     * Current temperature choice; 0 makes tempTv show "--" instead of a looked-up label.
     */
    private var cookTempEnum = 0
    var cookTimeS = 0
    private var motorMode = 0
    /**
     * Length of the countdown in seconds, set by setCountdownMax; updateCountdownProgress
     * subtracts the remaining time from it.
     */
    private var totalCookTime = 0
    /**
     * Has no value until loadStepData assigns it from the arguments; reading it earlier, for
     * example in findPropertyValue, throws IllegalStateException.
     */
    private var step: SingleMenuDetailBean.StepsBean by Delegates.notNull()
    private val gson = Gson()
    /**
     * Set from newInstance's position; both observers ignore beans whose position differs from it.
     */
    private var deviceId = 0
    private var dishName = ""
    private var cookState = 0
    private var actualTemp = 0
    /**
     * The three describe texts are chosen by setCookState: before for state 0, running for 1, stop
     * for 2.
     */
    private var beforeDescribe: String? = null
    private var stopDescribe: String? = null
    private var runningDescribe: String? = null
    /**
     * First taken from the cook_time_s bounds in buildTimeData, then replaced by the smallest
     * range maximum found in loadStepData, if there is one.
     */
    private var maxSeconds = 0//时间可选的最大值 单位为秒
    private var stepCount = 0//总步骤数量

    /**
     * Resolved lazily through the kodein bindings below, so it is only usable once the fragment
     * has an activity.
     */
    private val controlModel: ControlModel by instance()
    private val statusModel: SingleDeviceStatusModel by instance()

    /**
     * One entry per step property, looked up by propertyName; the display list and the value list
     * of an entry are paired by index.
     */
    private val chooseInfoList = ArrayList<ChooseInfoData>()
    /**
     * Rebuilt on each loadStepData, then edited in place by updateParamValue before being
     * published as control data.
     */
    private var paramsList = ArrayList<ParamBean>()

    /**
     * 依赖注入
     */
    override val kodein: Kodein = Kodein.lazy {
        // The bindings are built on first access; if there is no activity at that moment, the
        // block returns with nothing bound and instance() lookups cannot resolve.
        val activity = activity ?: return@lazy
        // Scoping to the activity means every fragment of the same activity shares this ViewModel
        // instance, which is how beans reach this page.
        bind<ControlModel>() with singleton { ViewModelProviders.of(activity).get(ControlModel::class.java) }
        bind<SingleDeviceStatusModel>() with singleton { ViewModelProviders.of(activity).get(SingleDeviceStatusModel::class.java) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_single_control
    }

    override fun initView() {
        // Reacts only to beans for this device; each controlType picks a page state.
        controlModel.getControlData2().observe(this,
            Observer<ControlModel.ControlBean> { bean ->
                if (bean != null && bean.position == deviceId) {
                    when (bean.controlType) {
                        // Resets the wheels and labels from the current fields and shows the setup
                        // state without sending anything.
                        ControlModel.initialPositionDefault -> {
                            //这里只是 刷新界面的 可调节值，但不是发送控制 的值
                            refreshWheelPickers()
                            setCookState(0)
                        }
                        // Like the reset above, but also rebuilds everything from the step
                        // arguments through loadStepData.
                        ControlModel.initialLimitDefault -> {
                            refreshWheelPickers()
                            setCookState(0)
                            loadStepData()
                        }
                        // Starts the countdown from cookTimeS and switches to the running layout.
                        ControlModel.initialStepDefault -> {
                            applyStatus(true)
                            setCookState(1)
                        }
                        ControlModel.initialControlTypeDefault -> {
                            // The wheels' lists may start above 0, so their chosen values are read.
                            cookTimeS = (requireView().findViewById<WheelView>(R.id.hourWv1).selectedItemData as String).toInt() * 3600 +
                                    (requireView().findViewById<WheelView>(R.id.minuteWv).selectedItemData as String).toInt() * 60 +
                                    (requireView().findViewById<WheelView>(R.id.secondWv).selectedItemData as String).toInt()

                            updateParamValue("cook_time_s", cookTimeS.toString())

                            // Publishes paramsList with this fragment's className, so this page's
                            // own status observer skips it while other listeners receive it.
                            statusModel.setControlData(
                                SingleDeviceStatusModel.ControlDataBean(
                                    className,
                                    paramsList,
                                    deviceId,
                                    TimeTempBean.ParamsBean(0, 0)
                                )
                            )
                        }
                        // Type 0 shows the stopped state with stopDescribe.
                        0 -> {
                            refreshWheelPickers()
                            setCookState(2)
                        }
                        ControlModel.initialLevelDefault -> {//倒计时结束时 也发送此类型
                            // setCookState(1) runs setCountdownMax with the old cookTimeS before
                            // it is zeroed, and the finish message then replaces the running text.
                            setCookState(1)
                            cookTimeS = 0
                            showMessage(getString(R.string.cook_finish))
                        }
                    }
                }
            })

        // Takes state pushed by other senders for this device; only non-negative values replace
        // the stored ones, and only a positive actual temperature is kept.
        statusModel.controlLiveData.observe(this,
            Observer<SingleDeviceStatusModel.ControlDataBean> { data ->
                if (data != null && data.className != className && data.position == deviceId) {
                    // The param list is turned into a set payload and parsed back as
                    // DeviceControlBean, so all three values can be read from named fields.
                    val realCommand = DeviceMqttManager.buildSetPayload(data.list)
                    val statusResult = gson.fromJson(realCommand, DeviceControlBean::class.java)
                    val cookTempEnum = statusResult.data.params.cookTempEnum
                    val motorMode = statusResult.data.params.motorMode
                    val cookTimeS = statusResult.data.params.cookTimeS
                    val actualTemp = data.tempData.actualTemp
                    if (cookTempEnum >= 0) {
                        this.cookTempEnum = cookTempEnum
                        updateParamValue("cook_temp_enum", cookTempEnum.toString())
                    }
                    if (motorMode >= 0) {
                        this.motorMode = motorMode
                        updateParamValue("motor_mode", motorMode.toString())
                    }
                    if (cookTimeS >= 0) {
                        this.cookTimeS = cookTimeS
                        updateParamValue("cook_time_s", cookTimeS.toString())
                    }
                    if (actualTemp > 0) {
                        this.actualTemp = actualTemp
                    }
                    // The countdown runs only when there is time left and startPause is 1;
                    // otherwise the time is shown without ticking.
                    applyStatus(cookTimeS > 0 && statusResult.data.params.startPause == 1)
                    refreshWheelPickers()
                }
            })

        // When the countdown runs out, the end is posted as an initialLevelDefault bean, which the
        // first observer handles as "cook finished".
        requireView().findViewById<CountdownView>(R.id.countDownView).setOnCountdownEndListener {
            controlModel.setControlData(ControlModel.ControlBean(deviceId, ControlModel.initialLevelDefault))
        }

        //摄氏度 华氏度 显示
        val commonUtils = CommonUtils.instance
        // Needs an attached activity, as the !! throws otherwise.
        val tempUnitText = commonUtils.getTemperatureUnitText(activity!!)
        requireView().findViewById<TextView>(R.id.tempUnitTv).text = tempUnitText
        requireView().findViewById<TextView>(R.id.tempUnitTv1).text = tempUnitText


        // Fires every 1000 ms with the remaining time in milliseconds.
        requireView().findViewById<CountdownView>(R.id.countDownView).setOnCountdownIntervalListener(1000,
            object: CountdownView.OnCountdownIntervalListener {
                override fun onInterval(countdownView: CountdownView?, remainTime: Long) {
                    // For example, 90500 ms remaining becomes 90 seconds.
                    val current = remainTime.toInt() / 1000//毫秒转换成秒
                    updateCountdownProgress(current)
                }
            })
    }

    override fun onUserVisible() {
        // The step is reloaded from the arguments each time the page becomes visible, which resets
        // the wheels and the state.
        loadStepData()
    }

    private fun applyStatus(start: Boolean) {
        val activity = activity ?: return
        CommonUtils.instance.getTemperatureUnitText(activity)
        // true restarts the CountdownView from cookTimeS; false only displays that time.
        if (start) {
            startCountdown(cookTimeS, true)
        } else {
            startCountdown(cookTimeS, false)
        }
        requireView().findViewById<TextView>(R.id.tempTv).text =
            if (cookTempEnum == 0) "--" else getChooseValue("cook_temp_enum", cookTempEnum)
        requireView().findViewById<TextView>(R.id.gearsTv).text = getChooseValue("motor_mode", motorMode)
        showActualTemp(actualTemp)
        // Also re-selects the wheels through refreshWheelPickers at the end, so the labels are
        // written twice.
        highlightGearProgress(motorMode)
        refreshWheelPickers()
    }

    //更新 下发参数集合中 对应项的值
    private fun updateParamValue(identify: String, value: String) {
        val target = paramsList.find { it.name == identify }
        if (target != null) {
            target.value = value
            for (i in 0 until paramsList.size) {
                val item = paramsList[i]
                if (target.name == item.name) {
                    paramsList[i] = target
                }
            }
        }
    }

    /**
     * Returns the step property's value, or 0 when the step has no property with that identify.
     */
    private fun findPropertyValue(identify: String): Int {
        val p = step.propertyList.find { it.identify == identify }
        return if (p != null) {
            p.value
        } else 0
    }

    /**
     * Finds the position of value in the property's dataList and returns the display string at the
     * same position, cut short by the unit's length. For example, value 180 at index 2 with
     * display "180°C" and unit "°C" gives "180". Returns "" when the property is absent or value
     * isn't found, since indexOfFirst gives -1 and getOrNull(-1) is null.
     */
    private fun getChooseValue(identify: String, value: Int): String {
        var returnValue = ""
        val target = chooseInfoList.find { it.propertyName == identify }
        val index = target?.dataList?.indexOfFirst { it.toString() == value.toString() } ?: 0
        target?.let {
            val tempValue = it.dataStringList.getOrNull(index) ?: return returnValue
            val unit = it.unit?.length ?: 0
            returnValue = tempValue.substring(0, tempValue.length - unit)
        }
        return returnValue
    }

    //构建值范围
    private fun buildValueList(property: SingleMenuDetailBean.PropertyBean): ArrayList<Any> {
        val valueList = ArrayList<Any>()

        try {
            when (property.propertyType) {
                1 -> {
                    val bean = gson.fromJson(property.bounds, ValueBean::class.java)
                    val min = bean.min.toInt()
                    val max = bean.max.toInt()
                    valueList.add(min)
                    val tempStep = if (property.propertyStep == null) 1 else property.propertyStep.toInt()
                    // For example, min 0, max 10 and step 3 give count 3 and [0, 3, 6, 9]; 10 is
                    // then added because the last entry isn't max.
                    val count = ((max - min) / tempStep)
                    for (i in 0 until count) {
                        valueList.add((i + 1) * tempStep + min)
                    }
                    if (valueList.last() != max) valueList.add(max)
                }
                2 -> {
                    val bean = gson.fromJson(property.bounds, ValueBean::class.java)
                    val min = bean.min.toFloat()
                    val max = bean.max.toFloat()
                    valueList.add(min)
                    val stepFloat = if (property.propertyStep == null) 0.1f else property.propertyStep.toFloat()
                    val count = ((max - min) / stepFloat).toInt()
                    for (i in 0 until count) {
                        valueList.add((i + 1) * stepFloat + min)
                    }
                    if (valueList.last() != max) valueList.add(max)
                }
                5 -> {
                    // The keys become the values sent, while buildStringList takes the matching
                    // values for display; getChooseValue pairs the two lists by position.
                    val propertyJsonObject = JSON.parseObject(property.bounds).getJSONObject("items")
                    val map = propertyJsonObject.innerMap
                    val entrySet = map.entries
                    for (obj in entrySet) {
                        val key = obj.key
                        val value = obj.value
                        valueList.add(key)
                    }
                }
                6 -> {
                    valueList.add("0")
                    valueList.add("1")
                }
            }
        } catch (e: Exception) {
        }

        return valueList
    }

    //构建 展示值范围
    private fun buildStringList(property: SingleMenuDetailBean.PropertyBean, isBool: Boolean): ArrayList<String> {
        val dataStringList = ArrayList<String>()
        val rootJsonObject = JSON.parseObject(property.bounds)
        val itemsJsonObject = if (isBool) rootJsonObject else rootJsonObject.getJSONObject("items")
        val map = itemsJsonObject.innerMap
        val entrySet = map.entries
        for (obj in entrySet) {
            val key = obj.key
            val value = obj.value
            dataStringList.add(value.toString() + (if (property.propertyUnit == null) "" else property.propertyUnit))
        }
        return dataStringList
    }

    /**
     * Splits the min and max bounds into hours, minutes and seconds; for example, 5405 gives 1 h,
     * 30 min and 5 s.
     */
    private fun buildTimeData(property: SingleMenuDetailBean.PropertyBean): ChooseInfoData.TimeDataBean {
        val bean = Gson().fromJson(property.bounds, ValueBean::class.java)
        val minValue = bean.min.toInt()
        val maxValue = bean.max.toInt()
        // A side effect: maxSeconds gets the upper bound before loadStepData may lower it.
        maxSeconds = maxValue

        val time = ChooseInfoData.TimeDataBean()
        time.maxHour = maxValue / 3600
        time.maxMinute = maxValue % 3600 / 60
        time.maxSecond = maxValue % 3600 % 60
        time.minHour = minValue / 3600
        time.minMinute = minValue % 3600 / 60
        time.minSecond = minValue % 3600 % 60

        return time
    }

    private fun loadStepData() {
        // Clears the actual temperature display and sets the dish name before the arguments are
        // read, so these happen even without arguments.
        activity ?: return
        showActualTemp(0)
        requireView().findViewById<TextView>(R.id.dishNameContentTv).text = dishName
        val arguments = arguments ?: return

        step =
            arguments.getSerializable("content") as SingleMenuDetailBean.StepsBean
        requireView().findViewById<ProgressBar>(R.id.progressView).max = stepCount
        requireView().findViewById<ProgressBar>(R.id.progressView).progress = step.stepsStep
        // Shows the progress as, for example, "3/5" for step 3 of 5.
        requireView().findViewById<TextView>(R.id.stepContentTv).text = "${step.stepsStep}/${stepCount}"
        val stepsStepString = step.stepsStep.toString()
        beforeDescribe = step.beforeDescribe ?: ""
        stopDescribe = step.stopDescribe ?: ""
        runningDescribe = step.runningDescribe ?: ""
        showMessage(beforeDescribe.orEmpty())
        // Only paramsList is cleared here, and each property then adds one ParamBean with the flag
        // 1.
        paramsList.clear()
        val tempList = arrayListOf<Int>()
        try {
            step.propertyList.forEach { property ->
                val singleChooseInfo =
                    //工作时间 cook_time_s 的数据需另外处理
                    if (property.identify != "cook_time_s") {
                        val data = arrayListOf<String>()
                        val viewDataStringList = when (property.propertyType) {
                            1, 2 -> {
                                val buildList = buildValueList(property)
                                val unitTail = if (property.propertyUnit == null) "" else property.propertyUnit

                                val realList = ArrayList<String>()
                                for (item in buildList) {
                                    realList.add(item.toString() + unitTail)
                                }
                                realList
                            }
                            5 -> buildStringList(property, false)
                            6 -> buildStringList(property, true)
                            else -> data
                        }

                        ChooseInfoData(
                            if (property.propertyId == null) "" else property.propertyId,
                            property.identify,
                            "",
                            property.propertyType,
                            buildValueList(property),
                            property.value,
                            property.propertyUnit,
                            "",
                            viewDataStringList,
                            null
                        )
                    } else {
                        //工作时间 比较特殊
                        ChooseInfoData(
                            if (property.propertyId == null) "" else property.propertyId,
                            property.identify,
                            "",
                            property.propertyType,
                            ArrayList(),
                            property.value,
                            property.propertyUnit,
                            "",
                            ArrayList(),
                            buildTimeData(property)
                        )
                    }

                chooseInfoList.add(singleChooseInfo)

                paramsList.add(ParamBean(property.identify, property.value.toString(), 1))

                //最大值范围
                val rangeBean = CommonUtils.instance.findRangeValue(
                    if (property.propertyId == null) "0" else property.propertyId,
                    property.value.toString()
                )
                if (rangeBean != null) {
                    tempList.add(rangeBean.max)//最大时间的 单位为 秒
                }
            }
        } catch (e: Exception) {
        }

        //取所有选项 最大值中的最小者，作为此处显示的最大值
        maxSeconds = tempList.minOrNull() ?: maxSeconds

        cookTempEnum = findPropertyValue("cook_temp_enum")
        motorMode = findPropertyValue("motor_mode")
        cookTimeS = findPropertyValue("cook_time_s")

        // Sets totalCookTime and resets the circle before the wheels are built.
        setCountdownMax(cookTimeS)

        //工作时间
        val singleTimeChooseInfo = chooseInfoList.find { it.propertyName == "cook_time_s" }
        val assembleData = singleTimeChooseInfo?.timeData
        // The wheels are set up only when a cook_time_s property has time bounds.
        if (assembleData != null) {
            val commonUtils = CommonUtils.instance
            val maxHour = commonUtils.toHours(maxSeconds)
            val maxMinute = commonUtils.toMinutesPart(maxSeconds)
            val maxSecond = commonUtils.toSecondsPart(maxSeconds)
            val minHour = assembleData.minHour
            val minMinute = assembleData.minMinute
            val minSecond = assembleData.minSecond
            val selectTimeInSecond = cookTimeS

            requireView().findViewById<WheelView>(R.id.hourWv1)
                .setData(commonUtils.buildNumberList(maxHour, minHour))

            // Under an hour, the minute wheel spans minMinute..maxMinute; otherwise it starts with
            // the full 00–59.
            if (maxHour <= 0) {
                requireView().findViewById<WheelView>(R.id.minuteWv)
                    .setData(commonUtils.buildNumberList(maxMinute, minMinute))
            } else {
                requireView().findViewById<WheelView>(R.id.minuteWv)
                    .setData(commonUtils.buildNumberList(59, 0))
            }

            // At least a minute of range gives a full 00–59 seconds wheel; below that, it is
            // limited to minSecond..maxSecond.
            if (maxHour > 0 || maxMinute > 0) {
                val secondList = ArrayList<String>()
                for (i in 0..59) {
                    secondList.add(formatWheelNumber(i))
                }
                requireView().findViewById<WheelView>(R.id.secondWv).setData(secondList)
            } else {
                requireView().findViewById<WheelView>(R.id.secondWv)
                    .setData(commonUtils.buildNumberList(maxSecond, minSecond))
            }

            // The offsets of the selected hour and minute from the wheels' minimum values, as the
            // two range setters expect.
            val min = commonUtils.toHours(selectTimeInSecond) - minHour
            val max = commonUtils.toMinutesPart(selectTimeInSecond) - minMinute
            val maxSecond1 = commonUtils.toSecondsPart(selectTimeInSecond)

            // Narrows the minutes and seconds for the selected hour first, then the seconds for
            // the selected minute.
            setMinuteSecondData(maxHour, maxMinute, minHour, minMinute, maxSecond, min)
            setSecondData(maxHour, maxMinute, minMinute, maxSecond, minSecond, max)

            requireView().findViewById<WheelView>(R.id.hourWv1).isCyclic = false
            requireView().findViewById<WheelView>(R.id.minuteWv).isCyclic = false
            requireView().findViewById<WheelView>(R.id.secondWv).isCyclic = false

            // The hour listener is registered only when whole hours are selectable.
            if (maxHour > 0) {
                //小时变化时 重新计算分钟、秒的可选范围
                requireView().findViewById<WheelView>(R.id.hourWv1).setOnItemSelectedListener { _, _, position ->
                    setMinuteSecondData(maxHour, maxMinute, minHour, minMinute, maxSecond, position)
                }
            }

            //分钟变化时 重新计算秒的可选范围
            requireView().findViewById<WheelView>(R.id.minuteWv).setOnItemSelectedListener { _, _, position ->
                setSecondData(maxHour, maxMinute, minMinute, maxSecond, minSecond, position)
            }

            // Selection happens after all the lists are set, so each value is looked up in its
            // final list.
            requireView().findViewById<WheelView>(R.id.hourWv1).selectValue(selectTimeInSecond / 3600)
            requireView().findViewById<WheelView>(R.id.minuteWv).selectValue((selectTimeInSecond % 3600) / 60)
            requireView().findViewById<WheelView>(R.id.secondWv).selectValue((selectTimeInSecond % 3600) % 60)
        }

        // motor_mode must exist, as the !! throws otherwise; its option count sets the number of
        // grade segments.
        val geasBean = chooseInfoList.find { it.propertyName == "motor_mode" }!!
        requireView().findViewById<GradeProgressView>(R.id.gradeProgressView).setLineSize(geasBean.dataStringList.size)
        setCookState(cookState)
        // Clears the stored reading so no old temperature shows until a new status arrives.
        actualTemp = 0
        refreshWheelPickers()
    }

    /**
     * 分钟、秒 可选范围
     * @param minHour 小时最小时间
     * @param minMinute 分钟最小时间
     * @param minSelectMin 选中的小时 相对最小小时的偏移
     */
    fun setMinuteSecondData(
        maxHour: Int,
        maxMinute: Int,
        minHour: Int,
        minMinute: Int,
        maxSecond: Int,
        minSelectMin: Int
    ) {
        // The maximum hour is tested first, so when minHour equals maxHour, offset 0 takes this
        // branch. With maxSeconds 5405 (1 h 30 min 5 s), minHour 0 and offset 1, the minute list
        // runs up to 30.
        if (minHour + minSelectMin == maxHour) {
            if (maxMinute > 0) {
                val list = CommonUtils.instance.buildNumberList(maxMinute)
                requireView().findViewById<WheelView>(R.id.minuteWv).setData(list)
            } else {
                requireView().findViewById<WheelView>(R.id.minuteWv).setData(arrayListOf("00"))
            }
            // Seconds are capped at maxSecond only when the minute wheel sits at maxMinute;
            // otherwise the full 00–59 is offered.
            if (requireView().findViewById<WheelView>(R.id.minuteWv).selectedItemPosition == maxMinute) {

                if (maxSecond > 0) {
                    requireView().findViewById<WheelView>(R.id.secondWv)
                        .setData(CommonUtils.instance.buildNumberList(maxSecond))
                } else {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(arrayListOf("00"))
                }

            } else {
                requireView().findViewById<WheelView>(R.id.secondWv)
                    .setData(CommonUtils.instance.buildNumberList(59))
            }
        } else if (minSelectMin == 0) {
            if (minMinute > 0) {
                requireView().findViewById<WheelView>(R.id.minuteWv)
                    .setData(CommonUtils.instance.buildNumberList(59, minMinute))

                requireView().findViewById<WheelView>(R.id.secondWv)
                    .setData(CommonUtils.instance.buildNumberList(59))
            } else {
                requireView().findViewById<WheelView>(R.id.secondWv)
                    .setData(CommonUtils.instance.buildNumberList(59))
                requireView().findViewById<WheelView>(R.id.minuteWv)
                    .setData(CommonUtils.instance.buildNumberList(59))
            }
        } else {
            // Any hour in between offers the full minute and second ranges.
            requireView().findViewById<WheelView>(R.id.secondWv).setData(CommonUtils.instance.buildNumberList(59))
            requireView().findViewById<WheelView>(R.id.minuteWv).setData(CommonUtils.instance.buildNumberList(59))
        }
    }

    /**
     * 秒 可选范围
     * @param minMinute 分钟最小时间
     * @param selectMin 选中的分钟 相对最小分钟的偏移
     */
    fun setSecondData(
        maxHour: Int,
        maxMinute: Int,
        minMinute: Int,
        maxSecond: Int,
        minSecond: Int,
        selectMin: Int
    ) {
        // Compares the selected hour text with maxHour as a number, so the wheel's data must be
        // numeric strings.
        if ((requireView().findViewById<WheelView>(R.id.hourWv1).selectedItemData as String).toInt() == maxHour) {
            // At the maximum hour and minute, seconds run only up to maxSecond, or just "00".
            if (minMinute + selectMin == maxMinute) {
                if (maxSecond > 0) {
                    requireView().findViewById<WheelView>(R.id.secondWv)
                        .setData(CommonUtils.instance.buildNumberList(maxSecond))
                } else {
                    requireView().findViewById<WheelView>(R.id.secondWv).setData(arrayListOf("00"))
                }
            } else if (selectMin == 0) {
                if (maxSecond > 0) {
                    requireView().findViewById<WheelView>(R.id.secondWv)
                        .setData(CommonUtils.instance.buildNumberList(59, minSecond))
                } else  {
                    if(minSecond > 0) {
                        requireView().findViewById<WheelView>(R.id.secondWv)
                            .setData(CommonUtils.instance.buildNumberList(59, minSecond))
                    } else {
                        requireView().findViewById<WheelView>(R.id.secondWv)
                            .setData(CommonUtils.instance.buildNumberList(59))
                    }
                }
            } else {
                requireView().findViewById<WheelView>(R.id.secondWv)
                    .setData(CommonUtils.instance.buildNumberList(59))
            }
        } else {
            // Below the maximum hour, every second is allowed.
            requireView().findViewById<WheelView>(R.id.secondWv).setData(CommonUtils.instance.buildNumberList(59))
        }
    }

    private fun showActualTemp(actualTemp: Int) {
        // A reading of 0 or less shows the empty placeholder instead of the temperature row.
        requireView().findViewById<TextView>(R.id.tempNullTv).setVisible(actualTemp <= 0)
        requireView().findViewById<LinearLayout>(R.id.actualTempLl).setVisible(actualTemp > 0)
        if (actualTemp > 0) {
            requireView().findViewById<TextView>(R.id.actualTempTv).text = "$actualTemp"
        }
    }

    /**
     * The seconds passed in as ms are multiplied by 1000L for the view. refresh starts ticking,
     * while the other path only shows the time.
     */
    private fun startCountdown(ms: Int, refresh: Boolean) {
        if (refresh) {
            updateCountdownProgress(ms)
            requireView().findViewById<CountdownView>(R.id.countDownView).start(ms * 1000L)
        } else {
            requireView().findViewById<CountdownView>(R.id.countDownView).updateShow(ms * 1000L)
            updateCountdownProgress(ms)
        }
    }

    private fun highlightGearProgress(gears: Int) {
        val target = chooseInfoList.find { it.propertyName == "motor_mode" }!!
        val index = target.dataList.indexOfFirst { it.toString() == gears.toString() }
        // For example, option index 1 lights two segments; a value not in the list gives index -1
        // and lights none.
        requireView().findViewById<GradeProgressView>(R.id.gradeProgressView).setSelectSize(index + 1)
    }

    private fun setCountdownMax(ms: Int) {
        // Remembers the total for progress, shows it on the countdown and empties the circle.
        totalCookTime = ms
        requireView().findViewById<CountdownView>(R.id.countDownView).updateShow(ms * 1000L)
        requireView().findViewById<CountDownCircleView>(R.id.countDownloadView).setMaxValue(ms)
        requireView().findViewById<CountDownCircleView>(R.id.countDownloadView).currentValue = 0
    }

    private fun showMessage(message: String) {
        requireView().findViewById<MyTextView>(R.id.msgTv).apply {
            text = message
        }
    }

    /**
     * 0 is setup and 2 is stopped; both show the wheels and stop the countdown. 1 shows the
     * running time without starting it, which applyStatus does. Other values change nothing.
     */
    private fun setCookState(state: Int) {
        when (state) {
            0 -> {
                requireView().findViewById<LinearLayout>(R.id.timeContentLl).setVisible(false)
                requireView().findViewById<LinearLayout>(R.id.timeControlLl).setVisible(true)
                // The fallback text appears only for null; after loadStepData, the describe texts
                // are never null.
                showMessage(beforeDescribe ?: getString(R.string.null_text))
                requireView().findViewById<CountdownView>(R.id.countDownView).stop()
            }
            1 -> {
                setCountdownMax(cookTimeS)
                requireView().findViewById<LinearLayout>(R.id.timeContentLl).setVisible(true)
                requireView().findViewById<LinearLayout>(R.id.timeControlLl).setVisible(false)
                showMessage(runningDescribe ?: getString(R.string.null_text))
                requireView().findViewById<LinearLayout>(R.id.timeContentLl).setVisible(true)
            }
            2 -> {
                requireView().findViewById<LinearLayout>(R.id.timeContentLl).setVisible(false)
                requireView().findViewById<LinearLayout>(R.id.timeControlLl).setVisible(true)
                showMessage(stopDescribe ?: getString(R.string.null_text))
                requireView().findViewById<CountdownView>(R.id.countDownView).stop()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshWheelPickers() {
        activity ?: return
        val commonUtils = CommonUtils.instance
        val tempUnitText = commonUtils.getTemperatureUnitText(activity!!)

        val selectTimeInSecond = cookTimeS

        // For example, 5405 seconds select 1 h, 30 min and 5 s.
        val hour = selectTimeInSecond / 3600
        val min = selectTimeInSecond % 3600 / 60
        val second = selectTimeInSecond % 3600 % 60

        requireView().findViewById<WheelView>(R.id.hourWv1).selectValue(hour)
        requireView().findViewById<WheelView>(R.id.minuteWv).selectValue(min)
        requireView().findViewById<WheelView>(R.id.secondWv).selectValue(second)
        requireView().findViewById<TextView>(R.id.tempTv).text =
            if (cookTempEnum == 0) "--" else getChooseValue("cook_temp_enum", cookTempEnum)
        requireView().findViewById<TextView>(R.id.gearsTv).text = getChooseValue("motor_mode", motorMode)
        highlightGearProgress(motorMode)
        showActualTemp(actualTemp)
    }

    /** Selects [value] at its place in the wheel's list, or the first place when it isn't in it. */
    private fun WheelView.selectValue(value: Int) {
        // Matching is by the string formatWheelNumber produces, so only entries in that form are
        // found.
        selectedItemPosition = data.indexOf(formatWheelNumber(value)).coerceAtLeast(0)
    }

    private fun updateCountdownProgress(currentValue: Int) {
        // For example, a total of 600 and 450 remaining give 150 on the circle.
        requireView().findViewById<CountDownCircleView>(R.id.countDownloadView).currentValue =
            totalCookTime - currentValue
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    companion object {
        /** The page controlling [step] (at [position]) of the [name] recipe, which has [size] steps. */
        fun newInstance(step: SingleMenuDetailBean.StepsBean, position: Int, size: Int, name: String) =
            SingleControlFragment().apply {
                // Only the step goes into the arguments; deviceId, stepCount and dishName are set
                // directly on the instance.
                arguments = Bundle().apply { putSerializable("content", step) }
                deviceId = position
                stepCount = size
                dishName = name
            }
    }

}
