/*
 * Drives the screen for one running or paused timed cook on a single device, which works either as
 * a count-up timer or as a countdown whose time can be reset on hour, minute and second wheels.
 * initView reads the parameter list and time data from the intent, builds the wheels, subscribes
 * through the presenter and restores the running or paused state. Button clicks then edit the
 * shared paramList and send all of it to the device. Device reports come back through the
 * TimerSettingView callbacks (setTimeValue for running, showTimeStart for paused, setItemChecked
 * and saveValue for the end), and these switch the layout and leave for the device detail screen.
 */
package com.pelralia.thesuns.ui.activity.single

import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindContinueDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mqtt.model.TimeStartBean
import app.view.cook.TimerSettingView
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.TimeValueBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.cook.presenter.TimeChoosePresenter
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.ui.activity.BaseSingleCountDownActivity
import app.device.util.CommonUtils
import app.device.util.DeviceMqttManager
import app.device.util.LambdaTickListener
import app.device.util.TimerHolder
import app.device.util.TimerObserver
import app.view.util.ViewUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_single_time_concol.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

/**
 * Each view callback that takes a mac acts only when it matches the stored mac, except onToggle,
 * which compares against UserInfo.device.mac.
 */
class SingleTimeConcolActivity : BaseSingleCountDownActivity(), TimerSettingView, View.OnClickListener {
    private val completeTag = "complete"
    private var completeCloseDisposable: Disposable? = null
    private val endTag = "end"
    private val mFinishDialog by instance<RemindTwoButtonDialog>()
    private val mPresenter by instance<TimeChoosePresenter>()
    private val completeDialog by instance<NoButtonDialog>(completeTag)
    private val endDialog by instance<NoButtonDialog>(endTag)
    /**
     * Set from UserInfo in initView; every MQTT send from this screen goes to this device.
     */
    private var mac = ""
    private var title = ""
    private var productId = ""
    private var cookTime = 0
    /**
     * True when timeMethod is "1": the screen counts up from the reported time and shows no
     * wheels.
     */
    private var isTime = false
    /**
     * Wheels can be used only while this is true; showTimeStart can clear it but nothing here sets
     * it back to true.
     */
    private var isControl = true
    /**
     * Lower bounds of the settable time. The wheels treat positions as offsets from these, and
     * showTimeStart compares the paused time against their sum in seconds.
     */
    private var minHour = 0
    private var minMinute = 0
    private var minSecond = 0
    /**
     * Counts completion reports, so that the complete dialog is shown only for the first one.
     */
    private var isFirst = 0
    private val dialog by instance<RemindContinueDialog>()
    private val pauseDialog by instance<NoButtonDialog>("pause")
    private lateinit var mAnimator: Animation
    /**
     * Shared with the device: findParam/replaceParam edit entries in place, and updateCookParams
     * sends the whole list.
     */
    private var paramList by Delegates.notNull<ArrayList<ParamBean>>()
    private var timeData by Delegates.notNull<TimeValueBean>()
    /**
     * Set once the cook is known to have ended, so that a later saveValue report no longer
     * navigates.
     */
    private var isEnd = false
    /**
     * True after the user confirms ending, so that the next setItemChecked report leaves and
     * finishes instead of showing the complete dialog.
     */
    private var lossNet = false
    /**
     * True after a paused report (showTimeStart), false after a running one (setTimeValue); while
     * true, setNumberValue does not restart the countdown.
     */
    private var isSearch = false

    override fun initView() {
        backIv.setImageResource(R.drawable.icon_home)
        mPresenter.attachView(this)
        title = intent.getStringExtra("name") ?: ""
        // The unchecked casts throw if the extras are missing or of another type; cook_mode and
        // start_pause must also be in the list, or the !! below throws.
        paramList = intent.getSerializableExtra("data") as ArrayList<ParamBean>
        timeData = intent.getSerializableExtra("time") as TimeValueBean
        mAnimator = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
        mAnimator.repeatCount = Int.MAX_VALUE//循环
        mAnimator.interpolator = LinearInterpolator()//匀速旋转
        completeDialog.setMessage(getString(R.string.time_finish).format(title))
        // isTime and isControl must be set before initStartOrPauseView runs, because they choose
        // which layout it shows.
        isTime = timeData.timeMethod == "1"
        isControl = timeData.isControl
        endDialog.setMessage(getString(R.string.finish_time_msg1).format(title))
        mFinishDialog.setMessage(getString(R.string.finish_time_msg).format(title))
        mTitleTv.text = title
        msgTv.text = getString(R.string.timing_msg).format(title)
        mPresenter.cookMode = findParam("cook_mode")!!.value.toInt()
        val rest = findParam("start_pause")!!
        cookTime = paramList.firstOrNull { it.name == "cook_time_s" }?.value?.toInt() ?: 0
        if (!isTime) {
            val maxH = timeData.maxHour
            val maxM = timeData.maxMinute
            minHour = timeData.minHour
            minMinute = timeData.minMinute
            val maxs = timeData.maxSecond
            minSecond = timeData.minSecond

            // The wheels start from the remaining time reported in the time data.
            val time = timeData.currentTime
            // When an hour maximum exists, the lower wheels start out full (0–59) and are narrowed
            // later by updateMinuteAndSecondWheels; otherwise the minute and second wheels use the
            // configured bounds directly.
            hourWv.setData(CommonUtils.instance.buildNumberList(maxH, minHour))
            when {
                //控制为小时设定了值，设定分钟滚轮的值
                maxH > 0 -> {
                    minuteWv.setData(CommonUtils.instance.buildNumberList(59, 0))
                }
                //控制未给小时设定值，设定分钟滚轮的值
                else -> {
                    minuteWv.setData(CommonUtils.instance.buildNumberList(maxM, minMinute))
                }
            }

            when {
                maxH > 0 || maxM > 0 -> secondWv.setData(CommonUtils.instance.buildNumberList(59, 0))
                else -> secondWv.setData(CommonUtils.instance.buildNumberList(maxs, minSecond))
            }
            hourWv.isCyclic = false
            minuteWv.isCyclic = false
            secondWv.isCyclic = false

            // These values are offsets from the minimum, not clock values. For example, time 5400
            // with minHour 1 gives hour offset 0 (1h − 1).
            val hour = CommonUtils.instance.toHours(time) - minHour
            val minute = CommonUtils.instance.toMinutesPart(time) - minMinute
            CommonUtils.instance.toSecondsPart(time)

            updateMinuteAndSecondWheels(maxH, maxM, minHour, minMinute, maxs, hour)

            updateSecondWheel(maxH, maxM, minMinute, maxs, minSecond, minute)

            if (maxH > 0) {
                // Positions from the listeners are passed straight through as offsets, so
                // narrowing the lower wheels relies on the hour and minute lists being ordered
                // from their minimum.
                hourWv.setOnItemSelectedListener { _, _, position ->
                    updateMinuteAndSecondWheels(maxH, maxM, minHour, minMinute, maxs, position)
                }
            }
            minuteWv.setOnItemSelectedListener { _, _, position ->
                updateSecondWheel(maxH, maxM, minMinute, maxs, minSecond, position)
            }

            selectWheels(time)


        }
        // Builds the layout from the start_pause value in the intent. It is called again below
        // once the live state is restored.
        initStartOrPauseView(rest.value.toInt())
        resetCountdown(cookTime)
        cookTimeCount = timeData.currentTime
        // Confirming end sends cook_time_s 0, the current cook_mode and start_pause 4, then waits
        // behind endDialog for the device's reply in setItemChecked.
        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{
            override fun onYesButtonClick() {
                lossNet = true
                endDialog.show()
                val list = ArrayList<ParamBean>()
                list.add(ParamBean("cook_time_s", "0", 1))
                list.add(ParamBean("cook_mode", mPresenter.cookMode.toString(), 1))
                list.add(ParamBean("start_pause", 4.toString(), 3))
                UserInfo.let { info ->
                    mPresenter.publishWithTimeout(info.device.productId, info.device.mac, DeviceMqttManager.buildSetPayload(list))
                }

            }
        })
        // Cancelling clears lossNet, so that a later completion report shows the complete dialog
        // again.
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener{
            override fun onCancelClick() {
                lossNet = false
            }
        })
        mac = UserInfo.device.mac
        productId = UserInfo.device.productId
        mac.let {
            // Both the online topic subscription and the work-mode query depend on productId and
            // mac, so these must be read from UserInfo first.
            mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, mac)
            mPresenter.sendWorkModeQuery(productId, mac)
        }
        val state = mPresenter.deviceState
        val lastState = findParam("start_pause")?.value?.toInt() ?: 0
        val currentTime = timeData.currentTime
        cookTimeCount = currentTime
        // 2 = paused, 1 = running
        if (lastState == 2) {
            // Builds a paused report locally with cookTimeCount as cook_time_s, so that a paused
            // start goes through the same showTimeStart path as a real device report.
            val timeData = TimeStartBean("", TimeStartBean.DataBean(TimeStartBean.ParamsBean(TimeStartBean.ValueBean("", 2.toString()), cookTimeCount, cookTimeCount, TimeStartBean.ValueBean("", ""))))
            showTimeStart(mac, timeData)
        } else if (lastState == 1) {
            if (isTime) {
                startTiming(currentTime)
            } else {
                resetCountdown(currentTime)
                startCountdown(cookTimeCount, true)
            }
        }
        // Every close of the complete dialog, including the automatic one after two seconds, leads
        // to the detail screen and ends this activity.
        completeDialog.setOnDismissListener({ dialog ->
            if (endDialog.isShowing)
                endDialog.dismiss()
            if (completeDialog.isShowing)
                completeDialog.dismiss()
            ViewUtils.startActivity(this, SingleDeviceDetailActivity::class.java)
            finish()
        })
        endDialog.setOnDismissListener({ dialog ->
        })
        fromDeviceDetail = true
        endTv.setOnClickListener(this)
        continueTv.setOnClickListener(this)
        pauseTv.setOnClickListener(this)
        // The continue dialog's listener sends the current paramList to the device again.
        dialog.setListenr { updateCookParams() }
    }

    /**
     * Narrows the minute and second wheels to the selected hour. `hour` is an offset from minHour,
     * so when minHour + hour equals maxH the minutes are capped at maxM, and the seconds are
     * capped at maxs only if the selected minute is already maxM. At the lowest offset (hour 0)
     * the minutes start at minMinute if it is set. Any other hour opens both wheels to 59.
     */
    fun updateMinuteAndSecondWheels(maxH: Int, maxM: Int, minHour: Int, minMinute: Int, maxs: Int, hour: Int) {
        if (minHour + hour == maxH) {
            when {
                maxM > 0 -> {
                    if (minMinute > 0) {
                        minuteWv.setData(CommonUtils.instance.buildNumberList(maxM, minMinute))
                    } else {
                        minuteWv.setData(CommonUtils.instance.buildNumberList(maxM))
                    }

                }
                else -> minuteWv.setData(listOf("00"))
            }
            when {
                (minuteWv.selectedItemData as String).toInt() == maxM -> {
                    if (maxs > 0)
                        secondWv.setData(CommonUtils.instance.buildNumberList(maxs))
                    else
                        secondWv.setData(listOf("00"))

                }

                else -> {
                    secondWv.setData(CommonUtils.instance.buildNumberList(59))
                }
            }
        } else {
            if (hour == 0) {
                when {
                    minMinute > 0 -> {
                        minuteWv.setData(CommonUtils.instance.buildNumberList(59, minMinute))
                        secondWv.setData(CommonUtils.instance.buildNumberList(59))
                    }
                    else -> {
                        secondWv.setData(CommonUtils.instance.buildNumberList(59))
                        minuteWv.setData(CommonUtils.instance.buildNumberList(59))
                    }
                }
            } else {
                secondWv.setData(CommonUtils.instance.buildNumberList(59))
                minuteWv.setData(CommonUtils.instance.buildNumberList(59))
            }
        }
    }

    /**
     * Narrows only the second wheel. The hour is read from the wheel's current position, not from
     * a parameter. `minute` is an offset from minMinute. At the top hour and top minute, the
     * seconds are capped at maxs (or fixed at "00" when maxs is 0). At minute offset 0 they start
     * from miniSecond.
     */
    fun updateSecondWheel(maxH: Int, maxM: Int, minMinute: Int, maxs: Int, miniSecond: Int, minute: Int) {
        if (minHour + hourWv.getSelectedItemPosition() == maxH) {
            if (minMinute + minute == maxM) {
                if (maxs > 0)
                    secondWv.setData(CommonUtils.instance.buildNumberList(maxs, miniSecond))
                else
                    secondWv.setData(listOf("00"))
            } else {
                if (minute == 0) {
                    if (maxs > 0) {
                        secondWv.setData(CommonUtils.instance.buildNumberList(maxs, miniSecond))
                    } else {
                        if (miniSecond > 0) {
                            secondWv.setData(CommonUtils.instance.buildNumberList(59, miniSecond))
                        } else {
                            secondWv.setData(CommonUtils.instance.buildNumberList(59))
                        }

                    }
                } else
                    secondWv.setData(CommonUtils.instance.buildNumberList(59))
            }
        } else {
            secondWv.setData(CommonUtils.instance.buildNumberList(59))
        }
    }

    /**
     * Returns the first entry with this name, or null. The object returned is the same one held in
     * paramList, so changing its value changes the list.
     */
    private fun findParam(name: String): ParamBean? {
        return paramList.firstOrNull {
            it.name == name
        }
    }

    /**
     * Replaces every entry with the same name, so duplicates all receive the bean.
     */
    private fun replaceParam(bean: ParamBean) {
        for ((i, v) in paramList.withIndex()) {
            if (v.name == bean.name) {
                paramList.set(i, bean)
            }
        }
    }

    /**
     * Sends the whole parameter list, not only the changed entries.
     */
    private fun updateCookParams(){
        val str = DeviceMqttManager.buildSetPayload(paramList)
        mPresenter.sendData(str, productId, mac)
    }

    /**
     * The time in seconds that the buttons write into cook_time_s. The count-up timer and device
     * reports also update it.
     */
    private var cookTimeCount = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.endTv -> {
                mFinishDialog.show()
            }
            R.id.continueTv -> {

                if (!isTime) {
                    if (isControl) {
                        // Wheel items are two-digit strings. For example, "01", "30" and "15" give
                        // 1*3600 + 30*60 + 15 = 5415 seconds.
                        val hour: Int = (hourWv.getSelectedItemData() as String).toInt()
                        val minute: Int = (minuteWv.getSelectedItemData() as String).toInt()
                        val second: Int = (secondWv.getSelectedItemData() as String).toInt()
                        cookTimeCount = hour * 3600 + minute * 60 + second
                    } else {
                        // When the wheels are locked, continuing resumes from what the countdown
                        // view shows.
                        val hour = countDownload1.getHour()
                        val minute = countDownload1.getMinute()
                        val second = countDownload1.getSecond()
                        cookTimeCount = hour * 3600 + minute * 60 + second
                    }

                }
                val rest = findParam("start_pause")
                rest?.let {
                    // Marks the list as continue (3) with the chosen time. The continue dialog
                    // stays open until setTimeValue reports running.
                    it.value = 3.toString()
                    replaceParam(it)
                }
                val restTime = findParam("cook_time_s")
                restTime?.let {
                    it.value = cookTimeCount.toString()
                    replaceParam(it)
                }
                updateCookParams()
                dialog.show()
            }
            R.id.pauseTv -> {
                if (!isTime) {
                    // The remaining time is taken from the countdown view. In count-up mode,
                    // cookTimeCount keeps the last value written by the timer.
                    val hour = countDownload1.getHour()
                    val minute = countDownload1.getMinute()
                    val second = countDownload1.getSecond()
                    cookTimeCount = hour * 3600 + minute * 60 + second
                }
                val rest = findParam("start_pause")
                rest?.let {
                    // Marks the list as paused (2). The pause dialog stays open until
                    // showTimeStart reports the pause.
                    it.value = 2.toString()
                    replaceParam(it)
                }
                val restTime = findParam("cook_time_s")
                restTime?.let {
                    it.value = cookTimeCount.toString()
                    replaceParam(it)
                }
                updateCookParams()
                pauseDialog.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending two-second wait interrupts its sleep, so it returns without
        // emitting and the dialog is not touched after destroy.
        completeCloseDisposable?.dispose()
        mPresenter.detachView()
        if (pauseDialog.isShowing)
            pauseDialog.dismiss()
        if (dialog.isShowing)
            dialog.dismiss()
    }

    override fun showNextMenu(info: NextMenuInfoBean) {

    }

    override fun showSetResult(result: SetResultBean) {

    }

    override fun showError(msg: String, code: Int) {
    }

    /**
     * Lazy bindings: each singleton is created on first use and belongs to this activity instance.
     * The three NoButtonDialogs are told apart only by their tags.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(this@SingleTimeConcolActivity,getString(R.string.finish_wash_msg),"") }
        bind<TimeChoosePresenter>() with singleton { TimeChoosePresenter(this@SingleTimeConcolActivity) }
        bind<NoButtonDialog>(tag = completeTag) with singleton { NoButtonDialog(this@SingleTimeConcolActivity, "", false) }
        bind<NoButtonDialog>(tag = endTag) with singleton { NoButtonDialog(this@SingleTimeConcolActivity, getString(R.string.finish_wash_msg1), true) }
        bind<NoButtonDialog>(tag = "pause") with singleton { NoButtonDialog(this@SingleTimeConcolActivity, getString(R.string.pause_msg), true) }
        bind<RemindContinueDialog>() with singleton { RemindContinueDialog(this@SingleTimeConcolActivity) }
    }

    override fun showEmpty() {
    }

    /**
     * The end of cooking is taken from the device's reports (setItemChecked, saveValue), not from
     * the local countdown reaching zero.
     */
    override fun onCountdownEnd() {
    }

    /**
     * EventBus delivers any posted String here while the activity is between onStart and onStop.
     * Each such event sends the user to the detail screen without finishing this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        ViewUtils.showToast(this, R.string.net_error_msg)
        if (endDialog.isShowing)
            endDialog.dismiss()
        if (completeDialog.isShowing)
            completeDialog.dismiss()
        ViewUtils.startActivity(this, SingleDeviceDetailActivity::class.java)
    }

    override fun setItemChecked(mac: String, isOnline: Boolean) {
        if (this.mac == mac) {
            // After the user confirmed ending, this report closes everything and finishes.
            // Stopping the countdown first keeps it from running on.
            if (lossNet) {
                isEnd = true
                countDownload1.stop()
                if (endDialog.isShowing)
                    endDialog.dismiss()
                if (completeDialog.isShowing)
                    completeDialog.dismiss()
                ViewUtils.startActivity(this, SingleDeviceDetailActivity::class.java)
                finish()
            } else {
                // Without a confirmed end, the first report is treated as natural completion. It
                // shows the dialog for two seconds, and closing the dialog then navigates through
                // its dismiss listener.
                if (isFirst == 0) {
                    isEnd = true
                    completeDialog.show()
                    // close the dialog again after two seconds
                    completeCloseDisposable = Observable.create(ObservableOnSubscribe<Int> {
                        try {
                            // The sleep runs on the scheduler chosen by IoMainTransformer, and the
                            // dismiss runs in the subscriber after the item arrives.
                            Thread.sleep(2000)
                        } catch (e: InterruptedException) {
                            return@ObservableOnSubscribe
                        }
                        it.onNext(1)
                    }).compose(IoMainTransformer())
                            .subscribe {
                                if (completeDialog!= null)
                                    if (completeDialog.isShowing)
                                        completeDialog.dismiss()
                            }
                    isFirst++
                }
            }
        }
    }



    /**
     * A positive time restarts the countdown from the device's value only while no paused report
     * is in effect. Zero or negative values are ignored.
     */
    override fun setNumberValue(mac: String, time: Int) {
        if (this.mac == mac) {
            if (time > 0) {
                if (!isSearch) {
                    cookTimeCount = time
                    startCountdown(time, true)
                }

            }

        }
    }

    override fun onToggle(mac: String, isSearch: Boolean) {
        if (UserInfo.device.mac == mac) {
            // The parameter isSearch shadows the field here, so only the icon and the presenter's
            // online flag change.
            onlineIv.setImageResource(if (isSearch) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            mPresenter.online = isSearch
        }
    }

    override fun saveValue(mac: String, type: Int) {
        // Once isEnd is set, a type 0 report no longer navigates. Other types are ignored. Unlike
        // setItemChecked, this path does not finish the activity.
        if (!isEnd) {
            if (this.mac == mac) {
                if (type == 0) {
                    if (endDialog.isShowing)
                        endDialog.dismiss()
                    if (completeDialog.isShowing)
                        completeDialog.dismiss()
                    ViewUtils.startActivity(this, SingleDeviceDetailActivity::class.java)
                }
            }
        }
    }

    private fun showRestTime(restTime: Int) {
        ViewUtils.setVisible(timeTv, true)
        // For example, 3725 s gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 125 % 60 = 5
        // seconds, shown as 01, 02 and 05.
        val hour = restTime / (60 * 60)
        val minute = (restTime % (60 * 60)) / (60)
        val seconds = (restTime % (60 * 60)) % 60
        timeTv.text = getString(R.string.time_msg1).format(ViewUtils.twoDigits(hour), ViewUtils.twoDigits(minute), ViewUtils.twoDigits(seconds))
    }

    override fun showTimeStart(mac: String, data: TimeStartBean) {
        // Runs before the mac check, so reports for other devices also restart the countdown view.
        countDownload1.restart()
        if (this.mac == mac) {
            isSearch = true
            // the wheels stay editable only while the time is above the configured minimum
            val canControl = data.data.params.cook_time_s > minHour * 3600 + minMinute * 60 + minSecond
            if (isControl) {
                isControl = canControl
            }
            initStartOrPauseView(2)
            if (pauseDialog.isShowing)
                pauseDialog.dismiss()
            // In count-up mode the timer is cancelled and the last counted value stays on screen
            // while the ring stops turning.
            if (isTime) {
                TimerHolder.cancel()
                showRestTime(cookTimeCount)
                mAnimator.cancel()
            } else {
                countDownload1.stop()
                // Countdown mode takes the paused time from the report, shows it in milliseconds
                // and leaves the countdown stopped on that value.
                cookTimeCount = data.data.params.cook_time_s
                countDownload1.updateShow(cookTimeCount * 1000L)
                // The wheels are kept in step with the paused time.
                selectWheels(cookTimeCount)
                countDownload1.restart()
                countDownload1.stop()
            }
        }
    }

    /** Shows the time on the wheels: each at its value's place in its own list (a list starts at its minimum, or at 00). */
    private fun selectWheels(seconds: Int) {
        // Each value is looked up as its two-digit string. For example, 5415 s selects "01", "30"
        // and "15". If a value is not in a wheel's list, indexOf gives -1 and that is passed on as
        // is.
        hourWv.setSelectedItemPosition(hourWv.data.indexOf(ViewUtils.formatTwoDigits(seconds / 3600)))
        minuteWv.setSelectedItemPosition(minuteWv.data.indexOf(ViewUtils.formatTwoDigits(seconds % 3600 / 60)))
        secondWv.setSelectedItemPosition(secondWv.data.indexOf(ViewUtils.formatTwoDigits(seconds % 60)))
    }

    /**
     * Picks one of three layouts. Count-up shows only dueRl. A controllable countdown shows the
     * wheels (controlRl) when paused (2) and contentRl when running (1). A locked countdown always
     * shows contentRl. Values other than 1 or 2 leave the pause/continue buttons as they were.
     */
    private fun initStartOrPauseView(startPause: Int) {
        if (isTime) {
            ViewUtils.setVisible(dueRl, true)
            ViewUtils.setVisible(controlRl, false)
            ViewUtils.setVisible(contentRl, false)
        } else if (isControl) {
            ViewUtils.setVisible(dueRl, false)
            ViewUtils.setVisible(controlRl, startPause == 2)
            ViewUtils.setVisible(contentRl, startPause == 1)
        } else {
            ViewUtils.setVisible(dueRl, false)
            ViewUtils.setVisible(controlRl, false)
            ViewUtils.setVisible(contentRl, true)
        }
        if (startPause == 1) {
            ViewUtils.setVisible(pauseTv, true)
            ViewUtils.setVisible(continueTv, false)
        } else if (startPause == 2) {
            ViewUtils.setVisible(pauseTv, false)
            ViewUtils.setVisible(continueTv, true)
        }
    }

    override fun setTimeValue(mac: String, time: Int, isCooking: Boolean) {
        if (this.mac == mac) {
            // A running report ends any pause state and closes the continue dialog before
            // restarting the count from the reported time.
            isSearch = false
            initStartOrPauseView(1)
            if (dialog.isShowing)
                dialog.dismiss()
            if (isTime) {
                cookTimeCount = time
                startTiming(time)
            } else {
                resetCountdown(time)
                startCountdown(time, true)
            }
        }
    }

    // counts the shown time up once per second
    private fun startTiming(time: Int) {
        ringIv.startAnimation(mAnimator)
        // interval emits 0 at once, so the screen shows time + 1 right away and then adds one each
        // second. For example, time 100 gives 101, then 102, 103 and so on. Each tick also writes
        // cookTimeCount.
        var showTime = time + 1
        showRestTime(showTime)
        TimerHolder.cancel()
        // The subscription is composed with bindToLifecycle and is not kept in a field.
        // TimerHolder.cancel is called before a new one starts.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindToLifecycle<Long>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TimerObserver(LambdaTickListener { number: Long ->
                    cookTimeCount = showTime + number.toInt()
                    showRestTime(cookTimeCount)
                }))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed (true), so it opens the detail screen without the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (endDialog.isShowing)
                endDialog.dismiss()
            if (completeDialog.isShowing)
                completeDialog.dismiss()
            ViewUtils.startActivity(this, SingleDeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground asks the device again for rest_time_s and current_temp.
        mPresenter.publishWithTimeout(productId, mac, mPresenter.buildQueryJson(listOf("rest_time_s", "current_temp")))
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so the @Subscribe methods only receive events while
        // the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new RemindDialog is created for every message event.
        val view = RemindDialog(this, buildUpdateMessage(event))
        view.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            // Successful and failed names are joined with commas and shown as separate toasts,
            // each only when its list is non-empty.
            ViewUtils.showToast(this, msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            ViewUtils.showToast(this, msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
