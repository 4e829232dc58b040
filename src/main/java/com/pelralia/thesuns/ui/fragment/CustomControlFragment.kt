/*
 * Shows and controls one step of a custom recipe on a cooking device: temperature, gear, blade
 * direction, kneading or stewing state, and a time that is either set on hour/minute/second wheels
 * or shown as a running countdown. onUserVisible reads the step from the "content" argument, and
 * applyStep copies it into fields. refreshWheels and refreshDisplay then render those fields.
 * Three view models scoped to the host activity carry commands, status and child-step changes
 * between this fragment and others, and each observer drops beans whose position differs from this
 * fragment's position. gearsData is assigned in initView, and any refresh that reads it earlier
 * throws.
 */
package com.pelralia.thesuns.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.module.choose.ChooseModuleOptions.chooseModule
import app.device.util.CommonUtils
import app.util.AppUtils.isDeviceTypeEqual as isDeviceModel
import app.device.model.check.isHM115Series
import cn.iwgang.countdownview.CountdownView
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.ChildStepModel
import com.pelralia.thesuns.mvp.model.ControlModel
import com.pelralia.thesuns.mvp.model.DeviceStautsModel
import com.pelralia.thesuns.mvp.model.bean.CustomCookBean.Data.Step
import com.pelralia.thesuns.mvp.model.bean.DeviceStatusBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import core.util.ext.isElectricStewSeries
import core.util.ext.isNumberKneaderDevice
import core.util.ext.isSoybeanMilkMachine
import core.util.ext.toTwoDigits
import app.common.ext.setVisible as visibility
import kotlinx.android.synthetic.main.fragment_control.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

class CustomControlFragment : BaseFragment(), View.OnClickListener {

    private val className = CustomControlFragment::class.java.simpleName
    /**
     * Bindings are built on first use, so the key fields declared further down already hold their
     * values by then. With no activity, nothing is bound, not even chooseModule.
     */
    override val kodein: Kodein = Kodein.lazy {
        activity?.let {
            import(chooseModule)
            // Bound with provider, so each lookup builds a new picker. The chosen row is written
            // straight into tempIndex, the same index the display uses with tempDataNum.
            bind<OptionsPickerView<String>>(tag = cookingTempKey) with provider {
                val options = PickerOptions(1)
                options.context = it
                options.optionsSelectListener = OnOptionsSelectListener { options1, _, _, _ ->
                    tempIndex = options1
                }
                options.textContentCancel = instance("cancel")
                options.textColorCancel = instance(buttonColorKey)
                options.textContentConfirm = instance("sure")
                options.textColorConfirm = instance(buttonColorKey)
                options.decorView = it.window.decorView.findViewById(android.R.id.content)
                options.textColorTitle = instance(baseColorKey)
                options.textContentTitle = getString(R.string.cooking_temp)
                options.label1 = ""
                options.label2 = ""
                options.label3 = ""
                options.isCenterLabel = false
                options.cancelable = false
                OptionsPickerView<String>(options)
            }
            // Same setup as the temperature picker, except that the selection goes into gears and
            // the first column is labelled with the grade unit.
            bind<OptionsPickerView<String>>(tag = gearsKey) with provider {
                val options = PickerOptions(1)
                options.context = it
                options.optionsSelectListener = OnOptionsSelectListener { options1, _, _, _ ->
                    gears = options1
                }
                options.textContentCancel = instance("cancel")
                options.textColorCancel = instance(buttonColorKey)
                options.textContentConfirm = instance("sure")
                options.textColorConfirm = instance(buttonColorKey)
                options.textColorTitle = instance(baseColorKey)
                options.decorView = it.window.decorView.findViewById(android.R.id.content)
                options.textContentTitle = getString(R.string.cooking_gears)
                options.label1 = getString(R.string.grade)
                options.label2 = ""
                options.label3 = ""
                options.isCenterLabel = false
                options.cancelable = false
                OptionsPickerView<String>(options)
            }
            // ViewModelProviders.of(activity) scopes these to the host activity, so every fragment
            // in it gets the same instance; that sharing is why each bean carries a position.
            bind<ControlModel>() with singleton {
                ViewModelProviders.of(it).get(ControlModel::class.java)
            }
            bind<DeviceStautsModel>() with singleton {
                ViewModelProviders.of(it).get(DeviceStautsModel::class.java)
            }
            bind<ChildStepModel>() with singleton {
                ViewModelProviders.of(it).get(ChildStepModel::class.java)
            }
        }
    }
    private val controlModel: ControlModel by instance()
    private val statusModel: DeviceStautsModel by instance()
    private val stepModel: ChildStepModel by instance()

    private val baseColorKey = "base_color"
    private val buttonColorKey = "button_color"
    private val cookingTempKey = "cooking_temp"
    private val gearsKey = "gears"
    /**
     * These literal tags must equal cookingTempKey and gearsKey, the tags the pickers are bound
     * under.
     */
    private val tempPicker: OptionsPickerView<String> by instance("cooking_temp")
    private val gearsPicker: OptionsPickerView<String> by instance("gears")

    /**
     * tempData entries include the unit symbol and are searched in applyStep, while tempDataNum is
     * read with the same tempIndex to get the displayed number.
     */
    private val tempData: ArrayList<String> by instance("temp_data")
    private val tempDataNum: ArrayList<String> by instance("temp_data_num")
    private val tempData_cf3: ArrayList<String> by instance("temp_data_cf3")
    private val gearsData_501: ArrayList<String> by instance("gears_data_501")
    private val gearsData_101: ArrayList<String> by instance("gears_data_101")
    private val gearsData_cf3: ArrayList<String> by instance("gears_data_cf3")
    /**
     * Holds one of the three gear lists, chosen by device type in initView.
     */
    var gearsData: ArrayList<String> by Delegates.notNull()

    private val stepList = arrayListOf<Step>()
    private var multiStep = false
    /**
     * Mode applied at the end of onUserVisible.
     */
    var initialMode = 0
    /**
     * 0 is before start, 1 running and 2 stopped; each mode picks which describe text
     * updateControls and applyStep show.
     */
    private var mode = 0
    /**
     * 0 means no temperature, and it is shown as "--".
     */
    private var tempIndex = 0
    /**
     * Time in seconds, split into wheel positions by refreshWheels.
     */
    private var remainingTime = 0
    /**
     * Raw gear value; applyStep overwrites it with the step's motor status, and getGearsIndex
     * shifts it down by one on number kneader devices.
     */
    private var gears = 0
    private var blade = 0
    private var isKneading = false
    private var isStirring = false
    private var totalTime = 0
    var dishName = ""
    private var beforeDescribe: String? = null
    private var stopDescribe: String? = null
    private var runningDescribe: String? = null

    /**
     * 角标
     */
    var position = 0
    /**
     * Total step count; onUserVisible shows progress as this step minus one out of stepCount minus
     * one.
     */
    var stepCount = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_control
    }

    override fun loadData() {

    }

    override fun initView() {
        // Number kneaders use the 501 list, KAMCP101 and soybean milk machines the 101 list, and
        // every other device the cf3 list.
        val data = when {
            isNumberKneaderDevice(UserInfo.device.type) -> {
                gearsData_501
            }
            isDeviceModel(UserInfo, "KAMCP101") || isSoybeanMilkMachine(UserInfo.device.type) -> {
                gearsData_101
            }
            else -> {
                gearsData_cf3
            }
        }
        gearsData = data
        // One progress segment per gear label.
        gradeProgressView.setLineSize(gearsData.size)
        controlModel.getControlData2().observe(this, Observer {
            if (it == null || it.position != position) {
                return@Observer
            }
            when (it.controlType) {
                // Before-start state: wheels show the stored time and the countdown is stopped.
                ControlModel.initialControlTypeDefault -> {
                    refreshWheels()
                    mode = 0
                    updateControls(0)
                }
                // refreshDisplay(true) starts the countdown from remainingTime, and
                // updateControls(1) then resets the progress total to that same time.
                ControlModel.initialStepDefault -> {
                    refreshDisplay(true)
                    mode = 1
                    updateControls(1)
                }
                // Publishes the current settings. Multi-step takes the countdown's remaining
                // milliseconds; otherwise the wheels give the time, e.g. 1 h, 2 min, 5 s gives
                // 3600 + 120 + 5 = 3725.
                ControlModel.initialLevelDefault -> {
                    remainingTime = if (multiStep) {
                        (countDownView.remainTime / 1000).toInt()
                    } else {
                        hourWv1.selectedItemPosition * 3600 + minuteWv.selectedItemPosition * 60 + secondWv.selectedItemPosition
                    }
                    // Tagged with className so this fragment's own status observer skips it.
                    statusModel.setControlData(
                        DeviceStatusBean(className, position, actualTemp, tempIndex, getCurrentGears(), blade, remainingTime)
                    )
                }
                // A control type of 0 is the stopped state and reuses the before-start layout with
                // the stop text.
                0 -> {
                    refreshWheels()
                    mode = 2
                    updateControls(2)
                }
                // Reached when the countdown end listener posts controlFinish back through
                // controlModel.
                ControlModel.controlFinish -> {
                    mode = 1
                    updateControls(1)
                    countDownView.updateShow(0L)
                    remainingTime = 0
                    showMessage(getString(R.string.cook_finish))
                }
            }
        })
        // Applies status published by other components; a bean carrying this className came from
        // this fragment and is ignored.
        statusModel.getControlData3().observe(this, Observer { stat ->
            if (stat == null || stat.className == className || stat.position != position) {
                return@Observer
            }
            val temp = stat.temp
            val blade = stat.blade
            val gears = stat.gears
            val time = stat.time
            val realTemp = stat.actualTemp
            // A negative value means leave that setting unchanged.
            if (temp >= 0) {
                tempIndex = temp
            }
            if (blade >= 0) {
                this@CustomControlFragment.blade = blade
            }
            if (gears >= 0) {
                this@CustomControlFragment.gears = gears
            }
            if (time >= 0) {
                remainingTime = time
            }
            // Only a positive reading replaces actualTemp, so 0 keeps the last value.
            if (realTemp > 0) {
                actualTemp = realTemp
            }
            // The countdown starts only when time is positive and the switch value is 1.
            refreshDisplay(time > 0 && stat.switch == 1)
            refreshWheels()
        })
        // Switches to a child step of a multi-step recipe by its index in stepList. A single step
        // leaves stepList empty, and the change is ignored.
        stepModel.controlData.observe(this, Observer {
            if (it.position != position) {
                return@Observer
            }
            if (stepList.isNotEmpty()) {
                val step = it.step
                val model = stepList[step]
                applyStep(model)
            }
        })
        // Finishing is routed through controlModel so it is handled by the same observer as other
        // commands.
        countDownView.setOnCountdownEndListener {
            controlModel.setControlData(ControlModel.ControlBean(position, ControlModel.controlFinish))
        }
        val symbol = CommonUtils.getTemperatureUnitText(activity!!)
        tempUnitTv.text = symbol
        tempUnitTv1.text = symbol
        countDownView.run {
            // Fires every second; the remaining milliseconds become whole seconds for the
            // elapsed-time progress.
            setOnCountdownIntervalListener(1000, CountdownView.OnCountdownIntervalListener { _, remainTime ->
                val time = remainTime.toInt() / 1000
                refreshCountdown(time)
            })
        }
    }

    override fun onUserVisible() {
        run {
            // Done before the argument check, so the actual temperature and dish name are reset
            // even without arguments.
            showActualTemp(0)
            dishNameContentTv.text = dishName
            val args = arguments ?: return@run
            val step = args.getSerializable("content") as Step
            // Step 3 of 5 shows progress 2 of max 4 and the text "2/4".
            progressView.max = stepCount - 1
            progressView.progress = step.step - 1
            stepContentTv.text = "${step.step - 1}/${stepCount - 1}"
            val min = 60
            // 2 minutes 30 seconds gives 150 seconds, which becomes both remainingTime and the
            // countdown total.
            val time = step.cookingMinute * min + step.cookingSecond
            remainingTime = time
            setTotalTime(time)
            // The wheel ranges are built by applyStep below, from the step's own state.
            hourWv1.setCyclic(false)
            minuteWv.setCyclic(false)
            secondWv.setCyclic(false)
            // Turning the hour or minute wheel recomputes remainingTime from all three wheel
            // positions.
            hourWv1.setOnItemSelectedListener { _, _, position ->
                remainingTime = position * 3600 + minuteWv.selectedItemPosition * 60 + secondWv.selectedItemPosition
            }
            minuteWv.setOnItemSelectedListener { _, _, position ->
                remainingTime = hourWv1.selectedItemPosition * 3600 + position * 60 + secondWv.selectedItemPosition
            }
            actualTemp = 0
            multiStep = step.multiStep
            // multiStep and stepList must be set before applyStep, because its refreshWheels call
            // reads multiStep to decide whether to refresh the countdown.
            stepList.clear()
            if (multiStep) {
                stepList.addAll(step.childList!!)
            }
            // Lock icon shown only for multi-step recipes.
            lockIv.visibility(multiStep)
            if (step.multiStep) {
                // A multi-step recipe starts at its first child step.
                step.childList?.let { applyStep(it[0]) }
            } else {
                applyStep(step)
            }
            mode = initialMode
            updateControls(mode)
        }

    }

    /**
     * When start is true, the countdown actually runs from remainingTime; refreshWheels afterwards
     * re-renders the same fields.
     */
    private fun refreshDisplay(start: Boolean) {
        val activity = this.activity ?: return
        CommonUtils.getTemperatureUnitText(activity)
        if (start) {
            startCountdown(remainingTime, true)
        }
        if (!isKneading) {
            tempTv.text = if (tempIndex == 0) {
                "--"
            } else {
                tempDataNum[tempIndex]
            }
            // Gear index 13 means stirring; its label reuses index 12, and setGradeProgress shows
            // no filled segments for it.
            isStirring = getGearsIndex() == 13
            val gearsIndex = if (getGearsIndex() == 13) 12 else getGearsIndex()
            gearsTv.text = gearsData[gearsIndex]
            setGradeProgress(getGearsIndex())
            bladeTv.text = activity.getString(if (blade == 0) R.string.corotation else R.string.reverse)
        }
        showActualTemp(actualTemp)
        // Status 12 handles kneading; when not kneading, stirring gets the status 13 stew label.
        updateKneadVisibility(isKneading, 12)
        if (!isKneading) updateKneadVisibility(isStirring, 13)
        refreshWheels()
    }

    /**
     * Copies a step into the fields and rebuilds the wheel ranges from the new temperature and
     * gear limits, so refreshWheels must come after the setData calls.
     */
    private fun applyStep(step: Step) {
        (step.step - 1).toString()
        // Stored so that later mode changes in updateControls can show the matching text.
        beforeDescribe = step.beforeDescribe
        stopDescribe = step.stopDescribe
        runningDescribe = step.runningDescribe
        // KAMCP101 first shows the before text and other devices the general describe text; the
        // mode switch below then shows the text for the current mode.
        if (isDeviceModel(UserInfo, "KAMCP101")) {
            showMessage(step.beforeDescribe ?: getString(R.string.null_text))
        } else {
            showMessage(step.describe)
        }
        val temp = step.temp
        val rotation = step.rotation
        val status = step.motorStatus
        // motor status 12 means kneading, 13 means stewing
        isKneading = status == 12
        isStirring = status == 13
        updateKneadVisibility(isKneading, 12)
        if (!isKneading) updateKneadVisibility(isStirring, 13)
        blade = rotation

        val symbol = CommonUtils.getTemperatureUnitText(activity!!)
        tempIndex = if (temp == 0) {
            0
        } else {
            // Temperatures are matched as text with the unit symbol, e.g. "100" plus the symbol; a
            // value not in tempData falls back to 0, which shows as "--".
            tempData.indexOf("${temp}${symbol}").coerceAtLeast(0)
        }
        // The motor status doubles as the gear, so kneading steps yield gear 12 and stewing steps
        // gear 13.
        gears = status
        // Wheel ranges depend on tempIndex and gears; a 300 second kneading step gets a seconds
        // wheel with only "00".
        hourWv1.setData(hourList(getHourLimit()))
        minuteWv.setData(hourList(getMinuteLimit()))
        secondWv.setData(hourList(if (isKneading && remainingTime == 300) 0 else 59))
        refreshWheels()
        when (mode) {
            0 -> {
                showMessage(beforeDescribe ?: getString(R.string.null_text))
            }
            1 -> {
                showMessage(runningDescribe ?: getString(R.string.null_text))
            }
            2 -> {
                showMessage(stopDescribe ?: getString(R.string.null_text))
            }
        }
    }

    var actualTemp = 0
    /**
     * A temperature of 0 or less shows the empty placeholder instead of the number.
     */
    private fun showActualTemp(temp: Int) {
        tempNullTv.visibility(temp <= 0)
        actualTempLl.visibility(temp > 0)
        if (temp > 0) {
            actualTempTv.text = temp.toString()
        }
    }

    /**
     * isOver true starts the countdown running; false only updates the shown time. Both paths sync
     * the elapsed progress.
     */
    private fun startCountdown(time: Int, isOver: Boolean) {
        if (isOver) {
            refreshCountdown(time)
            countDownView.start(time * 1000L)
        } else {
            countDownView.updateShow(time * 1000L)
            refreshCountdown(time)
        }
    }

    /**
     * Index 13 (stirring) fills no segments; any other index i fills i + 1, e.g. index 0 fills
     * one.
     */
    private fun setGradeProgress(index: Int) {
        if (index == 13) {
            gradeProgressView.setSelectSize(0)
        } else {
            gradeProgressView.setSelectSize(index + 1)
        }
    }

    /**
     * Resets the elapsed-progress bar so it measures from this time down to zero.
     */
    private fun setTotalTime(time: Int) {
        totalTime = time
        countDownView.updateShow(time * 1000L)
        countDownloadView.setMaxValue(time)
        countDownloadView.setCurrentValue(0)
    }

    private fun showMessage(msg: String?) {
        msgTv.text = msg
    }

    /**
     * Modes 0 and 2 show the countdown for multi-step recipes and the editable wheels otherwise,
     * and they stop the countdown.
     */
    private fun updateControls(mode: Int) {
        when (mode) {
            0 -> {
                timeContentLl.visibility(multiStep)
                timeControlLl.visibility(!multiStep)
                showMessage(beforeDescribe ?: getString(R.string.null_text))
                countDownView.stop()
            }
            // Running shows only the countdown, and the progress total is reset to the current
            // remainingTime; the countdown itself is started in refreshDisplay.
            1 -> {
                //工作状态
                setTotalTime(remainingTime)
                timeContentLl.visibility(true)
                timeControlLl.visibility(false)
                showMessage(runningDescribe ?: getString(R.string.null_text))
                timeContentLl.visibility(true)
            }
            2 -> {
                timeContentLl.visibility(multiStep)
                timeControlLl.visibility(!multiStep)
                showMessage(stopDescribe ?: getString(R.string.null_text))
                countDownView.stop()
            }
        }

    }

    /**
     * Moves the wheels to remainingTime and rewrites the temperature, gear and blade texts, which
     * is why many observers call it after changing fields.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshWheels() {
        val activity = this.activity ?: return
        CommonUtils.getTemperatureUnitText(activity)
        with(remainingTime) {
            // 3725 seconds gives 1 hour, 2 minutes and 5 seconds; wheel positions equal these
            // numbers because hourList starts at "00".
            val hour = this / 3600
            val minute = this % 3600 / 60
            val second = this % 3600 % 60
            hourWv1.setSelectedItemPosition(hour)
            minuteWv.setSelectedItemPosition(minute)
            secondWv.setSelectedItemPosition(second)
        }
        // For multi-step recipes the countdown text follows remainingTime without being started.
        if (multiStep) {
            startCountdown(remainingTime, false)
        }

        if (!isKneading) {
            val temp = if (tempIndex == 0) {
                "--"
            } else {
                tempDataNum[tempIndex]
            }
            tempTv.text = temp
            isStirring = getGearsIndex() == 13
            val gearsIndex = if (getGearsIndex() == 13) 12 else getGearsIndex()
            gearsTv.text = gearsData[gearsIndex]
            setGradeProgress(getGearsIndex())
            updateKneadVisibility(isStirring, 13)
            bladeTv.text = activity.getString(if (blade == 0) R.string.corotation else R.string.reverse)
        }
        showActualTemp(actualTemp)
    }

    /**
     * The parameter shadows the field. When it is true, the knead label replaces the blade and
     * gear labels; status 13 sets that label to the stew text, and any other status leaves its
     * text unchanged.
     */
    private fun updateKneadVisibility(isKneading: Boolean, status: Int) {
        kneadTv.visibility(isKneading)
        bladeTv.visibility(!isKneading)
        gearsTv.visibility(!isKneading)
        if (status == 13) {
            kneadTv.text = getString(R.string.stew)
        }
    }

    /**
     * Progress is elapsed time, e.g. a total of 600 with 450 left shows 150.
     */
    private fun refreshCountdown(time: Int) {
        countDownloadView.setCurrentValue(totalTime - time)
    }


    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    /**
     * Upper bound for the hour wheel, the smaller of a temperature limit and a gear limit. Except
     * on electric stew devices, the index is shifted up by one. E.g. a non-HM115 device with
     * tempIndex 12 gets temp 13 and limit 3, and gear 2 gets limit 8, so the wheel runs "00" to
     * "03". Kneading reports gear 12, which gives 0 and an hour wheel of only "00".
     */
    fun getHourLimit() = with(getCurrentGears()) {
        val temp = if (isElectricStewSeries(UserInfo.device.type)) {
            tempIndex
        } else {
            tempIndex + 1
        }
        // HM115 devices use thresholds one lower than other devices.
        val tempLimit = if (isHM115Series(UserInfo)) {
            if (temp <= 8) {
                8
            } else if (temp in 9..16) {
                3
            } else {
                0
            }
        } else {
            if (temp <= 9) {
                8
            } else if (temp in 10..17) {
                3
            } else {
                0
            }
        }
        val gearLimit = when {
            this <= 3 -> 8
            this in 4..5 -> 3
            this == 13 -> 3
            else -> 0
        }
        Math.min(tempLimit, gearLimit)
    }

    /**
     * Upper bound for the minute wheel, found the same way. E.g. kneading on an HM115 device
     * reports gear 12 and gets 10, so with a low temperature the wheel runs "00" to "10".
     */
    fun getMinuteLimit() = with(if (isElectricStewSeries(UserInfo.device.type)) tempIndex else tempIndex + 1) {
        val tempLimit = if (isHM115Series(UserInfo)) {
            if (this <= 15) 59 else 30
        } else {
            if (this <= 16) 59 else 30
        }
        val gearLimit = when (getCurrentGears()) {
            in 6..9, 12 -> {
                if (isDeviceModel(UserInfo, "84713B40FD8F")) {
                    5
                } else if (isHM115Series(UserInfo)) {
                    10
                } else if (isSoybeanMilkMachine(UserInfo.device.type)) {
                    20
                } else {
                    5
                }
            }
            in 10..11 -> 3
            else -> 59
        }
        Math.min(tempLimit, gearLimit)
    }

    /**
     * While kneading, the gear always counts as 12, whatever gears holds.
     */
    private fun getCurrentGears() = if (isKneading) 12 else gears

    /**
     * Number kneader devices store gears from 1, so 5 maps to index 4 while 0 stays 0.
     */
    private fun getGearsIndex(): Int {
        var gearsIndex = gears
        if (isNumberKneaderDevice(UserInfo.device.type)) {
            gearsIndex = if (gears > 0) {
                gearsIndex - 1
            } else {
                gearsIndex
            }
        }
        return gearsIndex
    }

    /**
     * Builds two-digit labels from "00" up to num, e.g. 8 gives nine entries; num 0 gives only
     * "00".
     */
    fun hourList(num: Int): ArrayList<String> {
        val list = arrayListOf<String>()
        if (num == 0) {
            list.add("00")
        } else {
            for (hour in 0..num) {
                list.add(hour.toTwoDigits())
            }
        }
        return list
    }
}
