/*
 * Shows a running timed operation for one device and reacts to what that device reports. initView
 * reads the device and operation data from UserInfo, subscribes through the presenter to the
 * device topics, and sets up the dialogs and views. It then starts either a local text timer or a
 * CountdownView with a progress view, and publishes a query for "cookingType" and "switch".
 * Callbacks from the presenter restart, pause or end the countdown. A mode report either returns
 * to ShortcutOperateActivity after the user confirmed stopping, or shows a completion dialog that
 * closes itself after two seconds. Several exits lead to DeviceDetailActivity.
 */
package com.pelralia.thesuns.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Checkable

import cn.iwgang.countdownview.CountdownView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import app.view.DeviceSettingView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.KneadPresenter
import app.rx2.IoMainTransformer
import app.device.util.LambdaTickListener
import app.device.util.TimerHolder
import app.device.util.TimerObserver

import app.view.util.ViewUtils.getLastClickTime
import app.view.util.ViewUtils.startActivity as openActivity
import app.view.util.ViewUtils.setLastClickTime
import app.view.util.ViewUtils.setVisible as setViewVisible
import app.common.ext.twoDigits

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_shortcut_operate_control.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import java.util.concurrent.TimeUnit

/**
 * Implements DeviceSettingView so the presenter can push device updates here; the view is attached
 * in initView and detached in onDestroy.
 */
class ShortcutOperateControlActivity : BaseActivity(), DeviceSettingView {

    /**
     * Tags separate the two NoButtonDialog bindings, which share one type and differ in message
     * and third constructor argument.
     */
    private val completeTag = "complete"
    /**
     * Kept so onDestroy can cancel the pending two-second auto-close of completeDialog.
     */
    private var completeCloseDisposable: Disposable? = null

    private val endTag = "end"

    /**
     * Bindings are built lazily on first access, and each singleton means every lookup returns the
     * same dialog or presenter instance.
     */
    override val kodein: Kodein = Kodein.lazy {

        bind<KneadPresenter>() with singleton { KneadPresenter(this@ShortcutOperateControlActivity) }

        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@ShortcutOperateControlActivity,
                getString(R.string.finish_wash_msg), ""
            )
        }

        bind<NoButtonDialog>(completeTag) with singleton {
            NoButtonDialog(this@ShortcutOperateControlActivity, "", false)
        }

        bind<NoButtonDialog>(endTag) with singleton {
            NoButtonDialog(this@ShortcutOperateControlActivity, getString(R.string.finish_wash_msg1), true)
        }
    }

    private val mPresenter: KneadPresenter by instance()
    private val mFinishDialog: RemindTwoButtonDialog by instance()
    private val completeDialog: NoButtonDialog by instance<NoButtonDialog>(completeTag)
    private val endDialog: NoButtonDialog by instance<NoButtonDialog>(endTag)

    override fun getLayoutId(): Int {
        return R.layout.activity_shortcut_operate_control
    }

    /**
     * Filled from UserInfo in initView and compared against the mac of every device callback, so
     * reports for other devices are ignored.
     */
    private var mac: String = ""
    private var deviceType: String = ""

    /**
     * Total seconds of the operation; it is the progress maximum, and progress shows totalTime
     * minus the remaining seconds.
     */
    private var totalTime: Int = 0

    /**
     * Set once a mode report arrives; afterwards saveValue no longer navigates.
     */
    private var finished: Boolean = false
    /**
     * True between onDeviceMessage and the next setDeviceParams; while true, setDeviceSetting
     * ignores incoming times.
     */
    private var paused: Boolean = false

    private lateinit var mAnimator: Animation
    private lateinit var mAlphaAnimator: ObjectAnimator

    /**
     * Stays above zero after the first unconfirmed mode report, so the completion dialog and its
     * auto-close run only once.
     */
    private var retryCount: Int = 0

    /**
     * Set by the finish dialog's yes and cancel buttons; chooses the branch taken in
     * setDeviceMode.
     */
    private var confirmed: Boolean = false

    private var isRight: Boolean = false //是否是右侧的定时按钮点击的

    /**
     * Only read in setDeviceMode, where it decides whether the remaining time is saved back as
     * showTime.
     */
    private var hasControl: Boolean = true

    /**
     * Remaining seconds; seeded from operateData and replaced by setDeviceSetting.
     */
    var currentTime: Int = 0

    override fun initView() {
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.attachView(this)
        mPresenter.subscribeSysTopic(deviceType, mac)
        mPresenter.subscribeDevice(deviceType, mac)
        mPresenter.subscribeTopic("/%1s/%2s/up", deviceType, mac)
        mAnimator = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
        // Int.MAX_VALUE repeats makes the ring rotation run for as long as the screen lives.
        mAnimator.repeatCount = Int.MAX_VALUE
        mAnimator.interpolator = LinearInterpolator()
        // Keyframes 1, 0, 0, 1 over 1000 ms, restarted endlessly, make stateTv blink;
        // onDeviceMessage starts it and setDeviceParams cancels it.
        mAlphaAnimator = ObjectAnimator.ofFloat(stateTv, "alpha", 1.0f, 0.0f, 0.0f, 1.0f)
        mAlphaAnimator.repeatMode = ValueAnimator.RESTART
        mAlphaAnimator.repeatCount = ValueAnimator.INFINITE
        mAlphaAnimator.duration = 1000

        val operateData = UserInfo.operateData

        completeDialog.setMessage(String.format(getString(R.string.time_finish), getString(operateData.titleText)))

        isRight = operateData.isRight
        hasControl = operateData.control
        endDialog.setMessage(String.format(getString(R.string.finish_time_msg1), getString(operateData.titleText)))
        mFinishDialog.setMessage(String.format(getString(R.string.finish_time_msg), getString(operateData.titleText)))
        mTitleTv.text = getString(operateData.titleText)
        msgTv.text = String.format(getString(R.string.timing_msg), getString(operateData.titleText))

        endTv.text = getString(R.string.stop) + getString(operateData.typeName)
        totalTime = operateData.currentTime
        // updateShow only displays the full time; the countdown does not start here.
        countDownload1.updateShow(totalTime * 1000L)
        countDownloadView.setMaxValue(totalTime)
        countDownloadView.setCurrentValue(0)

        if (isRight) {
            setViewVisible(dueRl, true)
            setViewVisible(controlRl, false)
            setViewVisible(contentRl, false)
        } else {
            // Both branches set the same visibility, so hasControl has no effect on the layout.
            if (hasControl) {
                setViewVisible(dueRl, false)
                setViewVisible(controlRl, false)
                setViewVisible(contentRl, true)
            } else {
                setViewVisible(dueRl, false)
                setViewVisible(controlRl, false)
                setViewVisible(contentRl, true)
            }
        }
        currentTime = operateData.currentTime

        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {

            // Confirms stopping: shows endDialog and sends a FinishBean for this operation type;
            // the device's answer comes back through setDeviceMode, which navigates on.
            override fun onYesButtonClick() {
                confirmed = true
                if (endDialog != null)
                    endDialog.show()
                val finishBean = FinishBean(FinishBean.ParamsBean(operateData.type))
                mPresenter.publishDown(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(finishBean))
            }
        })
        mFinishDialog.setOnCancelListener(object: RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                confirmed = false
            }
        })

        // When switch is 5, no timer or countdown is started here.
        if (operateData.`switch` != 5) {
            if (isRight) {
                val ringView = ringIv
                ringView.startAnimation(mAnimator)
                // The interval fires its first tick at once, so starting at currentTime + 1 shows
                // currentTime right away; with 90 the text reads 91, then 90, 89, and so on, and
                // it stays at 0.
                var count = currentTime + 1
                updateTimeText(count)
                // Any timer still held in TimerHolder is disposed and cleared before the new
                // interval starts.
                val lastTimer = TimerHolder.disposable
                if (lastTimer != null) {
                    lastTimer.dispose()
                    TimerHolder.disposable = null
                }
                // counts the remaining time shown in timeTv down once per second
                val timerTask: (Long) -> Unit = {
                    if (count > 0)
                        count--
                    updateTimeText(count)
                }
                // bindToLifecycle ties the ticks to this activity; ticks are observed on the main
                // thread because updateTimeText writes to views.
                Observable.interval(0L, 1, TimeUnit.SECONDS)
                    .compose(bindToLifecycle<Long>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TimerObserver(LambdaTickListener(timerTask)))
            } else {
                updateProgress(currentTime)
                updateCountdown(currentTime, true)
            }
        }

        // Runs for any dismissal, including the two-second auto-close: it leaves for
        // DeviceDetailActivity and finishes this screen.
        completeDialog.setOnDismissListener {
            if (endDialog.isShowing)
                endDialog.dismiss()
            if (completeDialog.isShowing)
                completeDialog.dismiss()
            openActivity(this, DeviceDetailActivity::class.java)
            finish()
        }
        endDialog.setOnDismissListener {}
        val endView = endTv
        endView.setOnClickListener(object : View.OnClickListener {
            // ignores clicks that follow the previous one within 800 ms
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                // A click within 800 ms of the previous one is dropped unless the view is
                // Checkable.
                if (now - getLastClickTime(endView) > 800L || endView is Checkable) {
                    setLastClickTime(endView, now)
                    mFinishDialog.show()
                }
            }
        })
        // Asks the device for its current cookingType and switch; the answers reach the view
        // callbacks below.
        val queryBean = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingType", "switch")))
        mPresenter.publishDown(UserInfo.device.type, UserInfo.device.mac, Gson().toJson(queryBean))
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, formatted as 01, 02
     * and 05 into time_msg1.
     */
    fun updateTimeText(currentTime: Int) {
        setViewVisible(timeTv, true)
        val hour = currentTime / 3600
        val left = currentTime % 3600
        val minute = left / 60
        val second = left % 60
        timeTv.text = String.format(getString(R.string.time_msg1), twoDigits(hour), twoDigits(minute), twoDigits(second))
    }

    override fun initData() {
        // Every second, the remaining milliseconds are converted to whole seconds and fed to
        // updateProgress.
        countDownload1.setOnCountdownIntervalListener(1000L, object : CountdownView.OnCountdownIntervalListener {
            override fun onInterval(countdownView: CountdownView, remainTime: Long) {
                updateProgress(remainTime.toInt() / 1000)
            }
        })
        countDownload1.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(countdownView: CountdownView) {
            }
        })
        backIv.setOnClickListener {
            openActivity(this, DeviceDetailActivity::class.java)
        }
    }

    /**
     * The progress value counts elapsed seconds: with totalTime 600 and 450 remaining it is 150.
     */
    fun updateProgress(currentTime: Int) {
        val value = totalTime - currentTime
        countDownloadView.setCurrentValue(value)
    }

    /**
     * A value of zero or less changes nothing. With isFirst the countdown restarts from the new
     * value; otherwise only the display is updated and the running state is kept. Every caller in
     * this class passes true.
     */
    fun updateCountdown(currentTime: Int, isFirst: Boolean) {
        if (currentTime > 0) {
            setViewVisible(stateTv, false)
            setViewVisible(countDownload1, true)
            if (isFirst) {
                countDownloadView.setMaxValue(totalTime)
                updateProgress(currentTime)
                countDownload1.start(currentTime * 1000L)
            } else {
                countDownload1.updateShow(currentTime * 1000L)
                updateProgress(currentTime)
            }
        }
    }

    /**
     * Applies a new remaining time only for this device, when not paused and when the value is
     * positive.
     */
    override fun setDeviceSetting(mac: String, cValue: Int) {
        if (this.mac == mac && !paused && cValue > 0) {
            currentTime = cValue
            updateCountdown(cValue, true)
        }
    }

    /**
     * Resumes after a pause: clears paused, shows the countdown again, restarts it from cValue and
     * stops the blinking label.
     */
    override fun setDeviceParams(mac: String, cValue: Int, temp: Boolean, targetTemp: Int) {
        if (mac == this.mac) {
            paused = false
            setViewVisible(stateTv, false)
            setViewVisible(countDownload1, true)
            updateCountdown(cValue, true)
            mAlphaAnimator.cancel()
        }
    }

    override fun showError(msg: String, code: Int) {
    }

    /**
     * A switch value of 5 for this device, before any mode report, closes the dialogs and opens
     * DeviceDetailActivity without finishing this activity.
     */
    override fun saveValue(mac: String, cValue: Int) {
        if (mac == this.mac && cValue == 5 && !finished) {
            if (endDialog.isShowing)
                endDialog.dismiss()
            if (completeDialog.isShowing)
                completeDialog.dismiss()
            openActivity(this, DeviceDetailActivity::class.java)
        }
    }

    /**
     * The device's mode report ends the operation; what follows depends on whether the user
     * confirmed stopping.
     */
    override fun setDeviceMode(mac: String, richMode: Boolean, cValue: Int) {
        if (this.mac == mac) {
            if (confirmed) {
                finished = true
                countDownload1.stop()
                if (endDialog != null && endDialog.isShowing)
                    endDialog.dismiss()
                if (completeDialog.isShowing)
                    completeDialog.dismiss()

                // For a controllable, non-right operation the remaining time is kept only when it
                // exceeds the minimum: with a minimum of 0 h 5 min 0 s = 300, 420 remaining is
                // saved as showTime and 250 is not.
                if (hasControl && !isRight) {
                    val countDownRemainTime =
                        (countDownload1.remainTime / 1000).toInt()
                    val minTime =
                        UserInfo.operateData.minHour * 3600 + UserInfo.operateData.minMinute * 60 + UserInfo.operateData.minSecond
                    if (countDownRemainTime > minTime) {
                        UserInfo.operateData.showTime = (countDownload1.remainTime / 1000).toInt()
                    }
                }

                openActivity(this, ShortcutOperateActivity::class.java)
                finish()
            } else {
                // Without confirmation, only the first report shows completeDialog and schedules
                // its dismissal after a 2000 ms sleep. The dismissal then triggers its listener
                // and leaves the screen.
                if (retryCount == 0) {
                    finished = true
                    completeDialog.show()
                    completeCloseDisposable = Observable.create<Int> {
                        try {
                            Thread.sleep(2000)
                        } catch (e: InterruptedException) {
                            // On interrupt no item is emitted, so the dialog stays open.
                            return@create
                        }
                        it.onNext(1)
                    }
                        .compose(IoMainTransformer())
                        .subscribe {
                            if (completeDialog != null && completeDialog.isShowing)
                                completeDialog.dismiss()
                        }
                    retryCount++
                }
            }
        }
    }

    override fun onRetry() {
    }

    override fun onToggle(mac: String, isOnline: Boolean) {
        // Compares against UserInfo.device.mac rather than the stored mac.
        if (mac == UserInfo.device.mac) {
            val imageView = onlineIv
            imageView.setImageResource(
                if (isOnline) {
                    R.drawable.device_wifi_online
                } else {
                    R.drawable.device_wifi_offline
                }
            )
            // Also tells the presenter whether the device is online.
            mPresenter.online = isOnline
        }
    }

    /**
     * Pauses: stops the countdown, swaps it for the blinking stateTv and sets paused so
     * setDeviceSetting is ignored until setDeviceParams resumes.
     */
    override fun onDeviceMessage(mac: String) {
        if (this.mac == mac) {
            paused = true
            countDownload1.stop()
            setViewVisible(stateTv, true)
            setViewVisible(countDownload1, false)
            mAlphaAnimator.start()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back closes any open dialog and opens DeviceDetailActivity; returning true consumes
            // the key, so the default back handling, which would finish this activity, does not
            // run.
            KeyEvent.KEYCODE_BACK -> {
                if (endDialog.isShowing)
                    endDialog.dismiss()
                if (completeDialog.isShowing)
                    completeDialog.dismiss()
                openActivity(this, DeviceDetailActivity::class.java)
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        // Renews the system topic subscription each time the screen returns to the foreground.
        mPresenter.subscribeSysTopic(deviceType, mac)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending auto-close so it cannot dismiss a dialog of a destroyed activity, then
        // detaches the presenter.
        completeCloseDisposable?.dispose()
        mPresenter.detachView()
    }
}
