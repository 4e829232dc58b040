/*
 * Drives a wash-cycle screen for the device held in UserInfo, showing a countdown and reacting to
 * device callbacks that arrive through the DeviceControlView methods. initView wires up the
 * dialogs, attaches the presenter and starts the countdown from the "time" intent extra. When
 * updateSwitch fires for the current mac, finishRequested picks the path. After a finish the user
 * confirmed, it returns to WashActivity and finishes this screen. Otherwise it shows a completion
 * dialog once, and closing that dialog opens DeviceDetailActivity; the leaving flag set on both
 * paths keeps saveValue from navigating again.
 */
package com.pelralia.thesuns.ui.activity

import android.annotation.SuppressLint
import android.view.KeyEvent

import cn.iwgang.countdownview.CountdownView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.DeviceControlView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.CookDevicePresenter
import app.rx2.IoMainTransformer

import app.common.ext.showToast
import app.common.ext.startActivity

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * 洗衣
 */
class WashControlActivity : BaseCountDownActivity(), DeviceControlView {

    /**
     * Each provider binding builds a new object when it is resolved, but the by-instance
     * properties below resolve once on first access. The tags "complete" and "end" keep apart two
     * NoButtonDialog objects that have different text and flags.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<RemindTwoButtonDialog>() with provider { RemindTwoButtonDialog(this@WashControlActivity, getString(R.string.finish_wash_msg), "") }
        bind<CookDevicePresenter>() with provider { CookDevicePresenter(this@WashControlActivity) }
        bind<NoButtonDialog>("complete") with provider { NoButtonDialog(this@WashControlActivity, this@WashControlActivity.getString(R.string.wash_finish), false) }
        bind<NoButtonDialog>("end") with provider { NoButtonDialog(this@WashControlActivity, this@WashControlActivity.getString(R.string.finish_wash_msg1), true) }
    }
    private val mFinishDialog by instance<RemindTwoButtonDialog>()
    private var completeCloseDisposable: Disposable? = null
    private val mPresenter by instance<CookDevicePresenter>()
    private val completeDialog by instance<NoButtonDialog>("complete")
    private val endDialog by instance<NoButtonDialog>("end")

    private var currentMac = ""
    private var deviceType = ""
    /**
     * Set once updateSwitch has chosen where to go next, so that saveValue no longer sends the
     * user to DeviceDetailActivity.
     */
    private var leaving = false
    private var finishRequested = false //标识用户主动点了结束，根据完成推送给用户提示

    /**
     * Overwritten by the intent extra and by updateLevel, but not by updateValue.
     */
    private var washTime = 0
    private var completeShownCount = 0 //完成提示只弹出一次

    /**
     * Only callbacks for the device in UserInfo count. Going offline pushes DeviceDetailActivity
     * without calling finish, so this screen stays in the back stack.
     */
    override fun onToggle(mac: String, open: Boolean) {
        if (UserInfo.device.mac == mac) {
            setOnlineState(open)
            mPresenter.online = open
            if (!open) {
                startActivity<DeviceDetailActivity>()
            }
        }
    }

    override fun showError(msg: String, code: Int) {
    }
    override fun initView() {
        setTitleText(R.string.wash)
        setMessage(R.string.washing)
        setCountDownTime(120)
        washTime = 120
        setFinishButtonText(R.string.finish_wash)
        // The flag is set before the end command is published, so the updateSwitch that follows
        // takes the return-to-WashActivity path instead of showing the completion dialog.
        mFinishDialog.setOnDialogButtonClickListener {
            finishRequested = true
            endDialog.show()
            val bean = FinishBean(FinishBean.ParamsBean(9))
            val str = Gson().toJson(bean)
            mPresenter.publishDown(UserInfo.device.type, UserInfo.device.mac, str)
        }
        // Clearing the flag makes a later updateSwitch count as natural completion.
        mFinishDialog.setOnCancelListener(RemindTwoButtonDialog.OnDialogClickListener {
            finishRequested = false
        })

        // Mac and type are captured once here, and every later callback is filtered against
        // currentMac.
        currentMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.attachView(this)
        mPresenter.sendTempQuery(deviceType, currentMac)
        mPresenter.subscribeSysTopic(deviceType, currentMac)
        val state = mPresenter.deviceState

        // The "time" extra replaces the 120 set above; the countdown was already set to 120 before
        // this line runs.
        washTime = intent?.getIntExtra("time", 120) ?: 120

        setCountDownTime(washTime)
        startCountDown(washTime, true)
        // Closing the completion dialog, whether by the delayed close below or by the user, is
        // what moves the screen to DeviceDetailActivity.
        completeDialog.setOnDismissListener {
            startActivity<DeviceDetailActivity>()
        }
        endDialog.setOnDismissListener { }

        countDownMode = true
    }

    override fun onFinishClick() {
        mFinishDialog.show()
    }

    override fun onControl() {
    }

    @SuppressLint("CheckResult")
    override fun updateSwitch(mac: String, hasChanged: Boolean) {
        if (currentMac == mac) {
            if (finishRequested) {
                leaving = true
                // Stops the visible countdown so it does not keep ticking while the activity
                // finishes.
                findViewById<CountdownView>(R.id.countDownload).stop()
                if (endDialog != null && endDialog.isShowing) endDialog.dismiss()
                startActivity<WashActivity>() //回到洗衣主页面
                finish()//结束该界面
            } else {
                // Repeated callbacks show the dialog only the first time; for example, a second
                // call sees a count of 1 and does nothing.
                if (completeShownCount == 0) {
                    leaving = true
                    completeDialog.show()
                    //延迟关闭该对话框
                    completeCloseDisposable = Observable.create<Int> {
                        // If the 2000 ms sleep is interrupted, nothing is emitted and the dismiss
                        // below never runs.
                        try {
                            Thread.sleep(2000)
                        } catch (e: InterruptedException) {
                            return@create
                        }
                        it.onNext(1)
                    }.compose(IoMainTransformer()).subscribe {
                        // Dismissing triggers the listener set in initView, which opens
                        // DeviceDetailActivity.
                        if (completeDialog != null && completeDialog.isShowing) completeDialog.dismiss()
                    }
                    completeShownCount++
                }
            }
        }
    }

    override fun saveValue(mac: String, value: Int) {
        // Only value 5 is acted on. Once leaving is set, the updateSwitch path owns navigation and
        // this step is skipped.
        if (mac == currentMac && value == 5) {
            if (!leaving) {
                startActivity<DeviceDetailActivity>()
            }
        }
    }

    override fun updateLevel(mac: String, level: Int) {
        // Negative levels are ignored; a level of 0 or more restarts the countdown and becomes the
        // stored washTime.
        if (currentMac == mac && level >= 0) {
            washTime = level
            startCountDown(level, true)
        }
    }

    override fun updateValue(mac: String, value: Int, hasChanged: Boolean) {
        // Unlike updateLevel, this restarts the countdown without updating washTime.
        if (mac == currentMac) {
            startCountDown(value, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        showToast(R.string.net_error_msg)
        startActivity<DeviceDetailActivity>()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing keeps a pending delayed dismiss from reaching completeDialog after the
        // activity is destroyed.
        completeCloseDisposable?.dispose()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Successes and failures get separate toasts; for example, a successList of [a, b] shows
        // "a,b" followed by the download_success text.
        if (event.successList.isNotEmpty()) { //下载成功的字符串
            val str = event.successList.joinToString(",") + getString(R.string.download_success)
            showToast(text = str, duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            val str = event.errorList.joinToString(",") + getString(R.string.download_failed)
            showToast(text = str, duration = 1)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and opens DeviceDetailActivity instead of finishing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity<DeviceDetailActivity>()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val str = buildUpdateMessage(event)
        RemindDialog(this, str).show()
    }

    override fun onStart() {
        super.onStart()
        // Because registration lasts only from onStart to onStop, the subscribers above miss any
        // event posted while the activity is not visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
