/*
 * Drives the control screen for one recipe step: it shows and edits temperature, gear, blade
 * direction and a time split across hour, minute and second wheels, then runs a countdown ring. A
 * lazily built Kodein container supplies two option pickers, number lists and two activity-scoped
 * view models, so several step fragments in one activity talk through the same models. initView
 * picks the gear list for the device type and observes both models; each event is handled only
 * when its position equals this fragment's position. onUserVisible loads the step from the
 * arguments into tempIndex, gearsIndex, bladeIndex and timeSeconds, and refreshState and
 * refreshPickers redraw the views from those fields.
 */
package com.pelralia.thesuns.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.module.choose.ChooseModuleOptions.chooseModule
import app.device.util.CommonUtils
import app.util.AppUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mvp.model.ControlModel
import com.pelralia.thesuns.mvp.model.DeviceStautsModel
import com.pelralia.thesuns.mvp.model.bean.DeviceStatusBean
import com.pelralia.thesuns.mvp.model.bean.TestBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.common.ext.twoDigits as formatTwoDigits
import common.ext.view.isDevice101
import common.ext.view.isDevice501
import common.ext.view.isZeroBasedTemp
import app.common.ext.setVisible
import kotlinx.android.synthetic.main.fragment_control.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import java.util.ArrayList
import kotlin.math.min
import kotlin.properties.Delegates

class ControlFragment : BaseFragment(), View.OnClickListener {
    /**
     * Tags for the Int colour bindings that come from the imported chooseModule.
     */
    private val baseColorKey = "base_color"
    private val buttonColorKey = "button_color"

    /**
     * Tags for the two picker bindings; the tempPicker and gearsPicker lookups repeat these
     * strings as literals, so both must change together.
     */
    private val cookingTempKey = "cooking_temp"
    private val gearsKey = "gears"

    /**
     * Written into every DeviceStatusBean this fragment publishes, so the status observer can tell
     * its own posts from others.
     */
    private val className: String = ControlFragment::class.java.simpleName

    /**
     * The lazy block runs on first lookup; if the fragment has no activity then, it returns before
     * binding anything and later lookups find no binding, so it must first be read while attached.
     */
    override val kodein: Kodein = Kodein.lazy {
        val act = this@ControlFragment.activity ?: return@lazy
        import(chooseModule)
        // A provider binding builds a new picker each time it is resolved; on confirm, the
        // first-column index becomes tempIndex.
        bind<OptionsPickerView<String>>(tag = cookingTempKey) with provider {
            OptionsPickerBuilder(act) { options1, _, _, _ -> tempIndex = options1 }
                .setCancelText(instance<String>("cancel"))
                .setCancelColor(instance<Int>(buttonColorKey))
                .setSubmitText(instance<String>("sure"))
                .setSubmitColor(instance<Int>(buttonColorKey))
                .setDecorView(act.window.decorView.findViewById<ViewGroup>(android.R.id.content))
                .setTitleColor(instance<Int>(baseColorKey))
                .setTitleText(getString(R.string.cooking_temp))
                .setLabels("", "", "")
                .setOutSideCancelable(false)
                .isDialog(false)
                .build<String>()
        }
        // Same as the temperature picker, but confirm stores the index into gearsIndex and the
        // first column gets the grade label.
        bind<OptionsPickerView<String>>(tag = gearsKey) with provider {
            OptionsPickerBuilder(act) { options1, _, _, _ -> gearsIndex = options1 }
                .setCancelText(instance<String>("cancel"))
                .setCancelColor(instance<Int>(buttonColorKey))
                .setSubmitText(instance<String>("sure"))
                .setSubmitColor(instance<Int>(buttonColorKey))
                .setTitleColor(instance<Int>(baseColorKey))
                .setDecorView(act.window.decorView.findViewById<ViewGroup>(android.R.id.content))
                .setTitleText(getString(R.string.cooking_gears))
                .setLabels(getString(R.string.grade), "", "")
                .setOutSideCancelable(false)
                .isDialog(false)
                .build<String>()
        }
        // ViewModelProviders.of(act) scopes the model to the activity, so every fragment of that
        // activity gets the same ControlModel and sees the same events.
        bind<ControlModel>() with singleton {
            ViewModelProviders.of(act).get(ControlModel::class.java)
        }
        bind<DeviceStautsModel>() with singleton {
            ViewModelProviders.of(act).get(DeviceStautsModel::class.java)
        }
    }

    /**
     * Set from outside and copied into dishNameContentTv when the fragment becomes visible.
     */
    var dishName: String = ""

    private val controlModel by instance<ControlModel>()//复用同一组件
    private val statusModel by instance<DeviceStautsModel>()//复用同一组件
    private val tempPicker by instance<OptionsPickerView<String>>("cooking_temp")
    private val gearsPicker by instance<OptionsPickerView<String>>("gears")
    /**
     * tempData entries carry the unit suffix and are searched by text in onUserVisible;
     * tempDataNum is indexed by tempIndex for display.
     */
    private val tempData by instance<ArrayList<String>>("temp_data")
    private val tempDataNum by instance<ArrayList<String>>("temp_data_num")
    private val tempData_cf3 by instance<ArrayList<String>>("temp_data_cf3")
    /**
     * Only one of these three lists is used, chosen by device type in initView.
     */
    private val gearsData_501 by instance<ArrayList<String>>("gears_data_501")
    private val gearsData_101 by instance<ArrayList<String>>("gears_data_101")
    private val gearsData_cf3 by instance<ArrayList<String>>("gears_data_cf3")
    //档位list
    var gearsData: ArrayList<String> by Delegates.notNull()
    //温度index
    private var tempIndex = 0
    //时间控制时间
    private var timeSeconds = 0
    //转速index
    private var gearsIndex = 0
    //正反转 0:正 1:反
    private var bladeIndex = 0
    //和面模式
    private var kneadMode = false
    //总秒数
    private var totalSeconds = 0
    //是否是焖煮模式
    private var stewMode = false

    /**
     * Step texts shown by setCookingState for the before, paused and running states; null falls
     * back to R.string.null_text.
     */
    private var beforeDescribe: String? = null
    private var stopDescribe: String? = null
    private var runningDescribe: String? = null
    /**
     * Page index of this step; model events carrying another position are ignored.
     */
    var position = 0
    var stepCount = 0
    /**
     * State code (0, 1 or 2) applied by setCookingState each time the fragment becomes visible.
     */
    var initialState = 0
    /**
     * Measured temperature; 0 or less shows the placeholder view instead of a number.
     */
    var actualTemp = 0

    companion object

    /**
     * Redraws state from the fields; with isTimerStart it also starts the countdown from
     * timeSeconds. Unlike refreshPickers it also sets the knead and stew views.
     */
    private fun refreshState(isTimerStart: Boolean) {
        activity?.let {
            CommonUtils.getTemperatureUnitText(it)
            if (isTimerStart) {
                // The countdown view takes milliseconds, so 90 seconds starts it at 90000.
                val time = timeSeconds
                updateCountdownCircle(time)
                countDownView.start(time.toLong() * 1000)
            }
            // Order matters: the stew call runs only outside knead mode, so knead visibility wins
            // when both flags are set.
            setKneadVisibility(kneadMode, 12)
            if (!kneadMode) setKneadVisibility(stewMode, 13)
            if (!kneadMode) {
                tempTv.text = if (tempIndex == 0) {
                    "--"
                } else {
                    tempDataNum[tempIndex]
                }
                // A gear value of 13 has no own text entry and shows entry 12, while
                // updateGradeProgress(13) selects no segments.
                val gearsPosition = if (currentGears() != 13) {
                    currentGears()
                } else {
                    12
                }
                gearsTv.text = gearsData[gearsPosition]
                updateGradeProgress(currentGears())
                bladeTv.text =
                    it.getString(if (bladeIndex == 0) R.string.corotation else R.string.reverse)
            }
            // refreshPickers repeats the text updates and also moves the time wheels to
            // timeSeconds.
            updateActualTemp(actualTemp)
            refreshPickers()
        }
    }

    override fun getLayoutId() = R.layout.fragment_control
    override fun loadData() {}

    override fun initView() {
        // The 501 check comes first; a device that passes neither the 501 nor the 101 checks gets
        // the cf3 list.
        gearsData = when {
            isDevice501(UserInfo.device.type) -> {
                gearsData_501
            }
            AppUtils.isDeviceTypeEqual(UserInfo, "KAMCP101") || isDevice101(UserInfo.device.type) -> {
                gearsData_101
            }
            else -> {
                gearsData_cf3
            }
        }
        // One progress segment per gear entry, so the ring length matches the chosen list.
        gradeProgressView.setLineSize(gearsData.size)
        // Command events from the shared ControlModel; each controlType maps to a cooking state
        // change for this page only.
        controlModel.getControlData2().observe(this, Observer {
            it?.run {
                if (position == this@ControlFragment.position) {
                    when (controlType) {
                        // Back to the before-start state; the countdown is stopped and the wheels
                        // show timeSeconds.
                        ControlModel.initialPositionDefault -> {
                            refreshPickers()
                            setCookingState(0)
                        }
                        // refreshState(true) starts the countdown before setCookingState(1) resets
                        // totalSeconds and the ring from timeSeconds.
                        ControlModel.initialStepDefault -> {
                            refreshState(true)
                            setCookingState(1)
                        }
                        // Reads all three wheels back into seconds, e.g. 1, 2 and 5 give 3725,
                        // then publishes a snapshot; in knead mode the published gear is 12.
                        ControlModel.initialControlTypeDefault -> {
                            timeSeconds = hourWv1.selectedItemPosition * 3600 +
                                    minuteWv.selectedItemPosition * 60 +
                                    secondWv.selectedItemPosition
                            // Carries className so this fragment's own status observer skips the
                            // echo of this post.
                            statusModel.setControlData(
                                DeviceStatusBean(
                                    className,
                                    this@ControlFragment.position,
                                    actualTemp,
                                    tempIndex,
                                    currentGearsEffective(),
                                    bladeIndex,
                                    timeSeconds
                                )
                            )
                        }
                        // Paused state: wheels refreshed from the fields and the countdown
                        // stopped.
                        0 -> {
                            refreshPickers()
                            setCookingState(2)
                        }
                        // Finish: setCookingState(1) still uses the old timeSeconds, then the
                        // display is forced to 0 and timeSeconds cleared.
                        ControlModel.initialLevelDefault -> {
                            //完成状态
                            setCookingState(1)
                            countDownView.updateShow(0L)
                            timeSeconds = 0
                            showMessage(getString(R.string.cook_finish))
                        }
                    }
                }
            }
        })
        // Status updates from other sources for this position; a negative field means leave that
        // value unchanged.
        statusModel.getControlData3().observe(this, Observer {
            it?.run {
                if (this.className != this@ControlFragment.className && this.position == this@ControlFragment.position) {
                    val temp1 = this.temp
                    val blade1 = blade
                    val gears1 = gears
                    val time = this.time
                    val actual = this.actualTemp
                    // For example temp -1, gears 3 and time 120 keep tempIndex, set gearsIndex to
                    // 3 and timeSeconds to 120.
                    if (temp1 >= 0) {
                        tempIndex = temp1
                    }
                    if (blade1 >= 0) {
                        bladeIndex = blade1
                    }
                    if (gears1 >= 0) {
                        gearsIndex = gears1
                    }
                    if (time >= 0) {
                        timeSeconds = time
                    }
                    if (actual > 0) {
                        this@ControlFragment.actualTemp = actual
                    }
                    // The countdown restarts only when a positive time arrives with switch equal
                    // to 1; otherwise only the views are redrawn.
                    refreshState(time > 0 && this.switch == 1)
                    refreshPickers()
                }
            }
        })
        // When the countdown ends, the finish event is posted on the shared model and comes back
        // through the observer above.
        countDownView.setOnCountdownEndListener {
            //时间到
            controlModel.setControlData(ControlModel.ControlBean(position, ControlModel.initialLevelDefault))
        }
        // activity!! throws if initView runs while detached.
        val tempUnitStr = CommonUtils.getTemperatureUnitText(activity!!)
        tempUnitTv.text = tempUnitStr
        tempUnitTv1.text = tempUnitStr
        // Each tick gives remaining milliseconds; 120000 becomes 120 seconds, and with
        // totalSeconds 300 the ring shows 180 elapsed.
        countDownView.setOnCountdownIntervalListener(1000) { _, remainTime ->
            updateCountdownCircle(remainTime.toInt() / 1000)
        }
    }

    override fun onClick(v: View?) {
        v?.id
    }

    /**
     * 构造数据
     * @param maxNum 数据最大值
     *
     */
    fun buildNumberList(maxNum: Int): ArrayList<String> {
        // The result is used as wheel data, so wheel index equals the number shown; refreshPickers
        // relies on this when it selects positions.
        val arrayList = ArrayList<String>()
        // 0 gives ["00"], a positive maxNum gives maxNum + 1 entries (3 gives 00, 01, 02, 03), and
        // a negative one matches no branch and gives an empty list.
        when (maxNum) {
            0 -> {
                arrayList.add("00")
            }
            in 0..Int.MAX_VALUE -> {
                for (index in 0..maxNum) {
                    arrayList.add(formatTwoDigits(index))
                }
            }
        }
        return arrayList
    }

    /**
     * 当前的档位
     * 和面模式时为和面档位
     */
    private fun currentGearsEffective() =
            if (kneadMode) {
                // Knead mode reports gear 12 whatever gearsIndex holds.
                12//和面模式档位
            } else {
                gearsIndex
            }

    /**
     * On 501 devices a positive gear moves down by one (1 becomes 0, 5 becomes 4) before it
     * indexes the list; 0 stays 0.
     */
    private fun currentGears() =
            if (isDevice501(UserInfo.device.type)) {
                if (gearsIndex > 0) {
                    gearsIndex - 1
                } else {
                    gearsIndex
                }
            } else {
                gearsIndex
            }

    /**
     * 当前温度小时可选的最大值
     */
    fun hourLimit(): Int {
        // The hour limit is the smaller of a temperature-based and a gear-based limit.
        val gears = currentGearsEffective()
        // Devices without zero-based temperatures count from 1, so tempIndex 10 becomes 11.
        val currentTemp = when {
            isZeroBasedTemp(UserInfo.device.type) -> tempIndex
            else -> tempIndex + 1
        }
        // The two device groups differ by one step: with the valid-type check failing, temperature
        // 11 falls in 10..17 and gives 3 hours.
        val temHour = when {
            AppUtils.isDeviceTypeValid(UserInfo) -> {
                when {
                    currentTemp <= 8 -> 8
                    currentTemp in 9..16 -> 3
                    else -> 0
                }
            }
            else -> {
                when {
                    currentTemp <= 9 -> 8
                    currentTemp in 10..17 -> 3
                    else -> 0
                }
            }
        }
        // Gears 0 to 3 allow 8 hours, 4 and 5 allow 3, and higher gears (knead's 12 included)
        // allow none, so the hour list becomes ["00"].
        val gearHour = when {
            gears <= 3 -> 8
            gears in 4..5 -> 3
            else -> 0
        }
        return min(temHour, gearHour)
    }

    /**
     * 当前温度时间分钟可选的最大值
     */
    fun minuteLimit(): Int {
        // Same temperature counting as hourLimit.
        val currentTemp = when {
            isZeroBasedTemp(UserInfo.device.type) -> tempIndex
            else -> tempIndex + 1
        }
        // Temperatures above the threshold cap minutes at 30.
        val temMinute = when {
            AppUtils.isDeviceTypeValid(UserInfo) -> {
                when {
                    currentTemp <= 15 -> 59
                    else -> 30
                }
            }
            else -> {
                when {
                    currentTemp <= 16 -> 59
                    else -> 30
                }
            }
        }
        val gears = currentGearsEffective()
        // Checks go in order: exact type match, then valid type, then 101. A 101 device kneading
        // at low temperature gets min(59, 20), so 00 to 20.
        val gearMinute = when {
            (gears in 6..9) || gears == 12 -> {
                when {
                    AppUtils.isDeviceTypeEqual(UserInfo, "84713B40FD8F") -> {
                        5
                    }
                    AppUtils.isDeviceTypeValid(UserInfo) -> {
                        10
                    }
                    isDevice101(UserInfo.device.type) -> {
                        20
                    }
                    else -> {
                        5
                    }
                }
            }
            gears in 10..11 -> 3
            //其余为59分
            else -> 59
        }
        return min(temMinute, gearMinute)
    }

    /**
     * 更新实测温度显示
     */
    private fun updateActualTemp(actualTemp: Int) {
        // The placeholder and the number views are shown in turn, so exactly one is visible.
        tempNullTv.setVisible(actualTemp <= 0)
        actualTempLl.setVisible(actualTemp > 0)
        if (actualTemp > 0) {//0为不显示
            actualTempTv.text = (actualTemp.toString())
        }
    }

    private fun updateGradeProgress(gear: Int) {
        // Gear 0 fills one segment and gear 5 fills six; 13 clears the bar.
        if (gear == 13) {
            gradeProgressView.setSelectSize(0)
        } else {
            gradeProgressView.setSelectSize(gear + 1)
        }
    }

    /**
     * 设置所需总时间
     */
    private fun setCountdownSeconds(second: Int) {
        // totalSeconds is the base for updateCountdownCircle; the display takes milliseconds while
        // the ring works in seconds from 0 to second.
        totalSeconds = second
        countDownView.updateShow(totalSeconds * 1000L)
        countDownloadView.setMaxValue(second)
        countDownloadView.setCurrentValue(0)
    }

    private fun showMessage(message: String) {
        msgTv.text = message
    }

    /**
     * Codes other than 0, 1 and 2 change nothing. States 0 and 2 stop the countdown; state 1 does
     * not start it, refreshState does.
     */
    private fun setCookingState(state: Int) {//烹饪开始前,暂停,运行中
        when (state) {
            0 -> {//初始状态
                timeContentLl.setVisible(false)
                timeControlLl.setVisible(true)
                showMessage(beforeDescribe ?: getString(R.string.null_text))
                countDownView.stop()
            }
            1 -> {//运行中
                // Resets the ring to the full timeSeconds, so the finish event shows an empty ring
                // again.
                setCountdownSeconds(timeSeconds)
                timeContentLl.setVisible(true)
                timeControlLl.setVisible(false)
                showMessage(runningDescribe ?: getString(R.string.null_text))
                timeContentLl.setVisible(true)
            }
            2 -> {//中途停止,可继续
                timeContentLl.setVisible(false)
                timeControlLl.setVisible(true)
                showMessage(stopDescribe ?: getString(R.string.null_text))
                countDownView.stop()
            }
        }
    }

    /**
     * When visibility is true the knead label replaces the blade and gear labels.
     */
    private fun setKneadVisibility(visibility: Boolean, gears: Int) {
        //和面模式
        kneadTv.setVisible(visibility)
        bladeTv.setVisible(!visibility)
        gearsTv.setVisible(!visibility)
        // Only 13 sets the stew text; for 12 the label keeps its existing text.
        if (gears == 13) {
            kneadTv.text = getString(R.string.stew)
        }
    }

    /**
     * 更新倒计时圆环进度
     */
    private fun updateCountdownCircle(allSecond: Int) {
        // Ring value is elapsed time: total 300 with 120 left gives 180.
        val allV = totalSeconds - allSecond
        countDownloadView.setCurrentValue((allV))
    }

    @SuppressLint("SetTextI18n")
    private fun refreshPickers() {
        activity?.let {
            CommonUtils.getTemperatureUnitText(it)
            // 3725 seconds splits into 1 hour, 2 minutes and 5 seconds.
            val hour = timeSeconds / 3600
            val minute = timeSeconds % 3600 / 60
            val second = timeSeconds % 3600 % 60
            // Positions equal values because the wheels hold lists from buildNumberList.
            hourWv1.selectedItemPosition = hour
            minuteWv.selectedItemPosition = minute
            secondWv.selectedItemPosition = second
            if (!kneadMode) {
                tempTv.text = if (tempIndex == 0) {
                    "--"
                } else {
                    tempDataNum[tempIndex]
                }
                // Same mapping of 13 to entry 12 as in refreshState.
                val gearsPosition = if (currentGears() == 13) 12 else currentGears()
                gearsTv.text = gearsData[gearsPosition]
                updateGradeProgress(currentGears())
                bladeTv.text =
                    it.getString(if (bladeIndex == 0) R.string.corotation else R.string.reverse)
            }
            updateActualTemp(actualTemp)
        }
    }

    override fun onUserVisible() {
        activity?.let {
            // Hides any old reading until a status update brings a positive value.
            updateActualTemp(0)
            dishNameContentTv.text = dishName
            arguments?.let { args ->
                val step = args.getSerializable("content") as TestBean.Data.Step
                // Steps are shown one lower: step 3 of stepCount 5 gives progress 2 of 4 and the
                // text "2/4".
                progressView.max = stepCount - 1

                progressView.progress = step.step - 1
                stepContentTv.text = "${step.step - 1}/${stepCount - 1}"
                (step.step - 1).toString()

                beforeDescribe = step.beforeDescribe
                stopDescribe = step.stopDescribe
                runningDescribe = step.runningDescribe
                // Only a KAMCP101 match shows the before-start text here; other devices show the
                // general step text.
                if (AppUtils.isDeviceTypeEqual(UserInfo, "KAMCP101")) {
                    showMessage(step.beforeDescribe ?: getString(R.string.null_text))
                } else {
                    showMessage(step.describe)
                }
                step.stepImgName?.length
                val temp = step.temp
                val gears = step.rotation
                val mode = step.motorStatus
                // motorStatus 12 means knead and 13 means stew; the same value becomes gearsIndex
                // below, while rotation goes to bladeIndex.
                kneadMode = mode == 12
                stewMode = mode == 13
                setKneadVisibility(kneadMode, 12)
                if (!kneadMode) setKneadVisibility(stewMode, 13)
                // 2 minutes and 30 seconds give 150; this sets both the countdown total and
                // timeSeconds.
                val allTime = step.cookingMinute * 60 + step.cookingSecond

                setCountdownSeconds(allTime)

                bladeIndex = gears
                val pa = CommonUtils.getTemperatureUnitText(it)
                // A step temperature of 0 means none; any other value is looked up by its text
                // with the unit appended, and falls back to 0 if no entry matches.
                tempIndex = if (temp == 0) {
                    0
                } else {
                    tempData.indexOf(temp.toString() + pa).coerceAtLeast(0)
                }
                // tempIndex and gearsIndex must be set before the wheel data is built, because
                // hourLimit and minuteLimit read them.
                gearsIndex = mode
                timeSeconds = allTime
                // Rebuilt on each visit, so a change of gear or temperature in the step changes
                // the wheel ranges.
                val hourList = buildNumberList(hourLimit())
                val minuteList = buildNumberList(minuteLimit())
                hourWv1.setData(hourList)
                minuteWv.setData(minuteList)
                // A knead step of exactly 300 seconds gets only "00" on the second wheel; every
                // other case gets 00 to 59.
                val ed = allTime.takeIf { kneadMode }?.let { time ->
                    if (time == 300) {//固定5分钟
                        0
                    } else {
                        59
                    }
                } ?: 59
                secondWv.setData(buildNumberList(ed))
                hourWv1.isCyclic = false
                minuteWv.isCyclic = false
                secondWv.isCyclic = false
                // keep the selected time in step with the wheels
                hourWv1.setOnItemSelectedListener { _, _, _ ->
                    timeSeconds = hourWv1.selectedItemPosition * 3600 +
                            minuteWv.selectedItemPosition * 60 +
                            secondWv.selectedItemPosition
                }
                minuteWv.setOnItemSelectedListener { _, _, _ ->
                    timeSeconds = hourWv1.selectedItemPosition * 3600 +
                            minuteWv.selectedItemPosition * 60 +
                            secondWv.selectedItemPosition
                }
                // The wheels already hold their data here, so refreshPickers can then select the
                // positions for timeSeconds.
                setCookingState(initialState)
                actualTemp = 0
                refreshPickers()
            }
        }
    }
}
