/*
 * Runs the stew countdown screen for the current device. It reads the cooking parameters from the
 * intent, starts the countdown text and progress bar, and asks the presenter to query and
 * subscribe for device state. Presenter callbacks check the mac, then restart the countdown or
 * leave the screen. Ending a stew goes through the confirmation dialog, which sets finishConfirmed
 * and publishes a finish command. The next setBoilFlag then either opens StewActivity with the
 * remaining time or shows the completion dialog once, and the leaving flag it sets stops saveValue
 * from navigating again.
 */
package com.pelralia.thesuns.ui.activity

import android.view.KeyEvent
import android.view.View
import android.widget.Checkable

import app.view.BoilWaterView
import app.presenter.BoilWaterPresenter
import app.rx2.IoMainTransformer

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.QueryTempBean
import com.pelralia.thesuns.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import kotlinx.android.synthetic.main.activity_stew_control.*

import common.util.ext.lastClickTime
import app.common.ext.startActivity as openActivity
import app.common.ext.startActivity as openActivityWithExtra
import app.common.ext.setVisible as visible

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import kotlin.properties.Delegates

class StewControlActivity : BaseActivity(), BoilWaterView {

    /**
     * Each binding is a singleton in this activity's container, so every read of a `by instance()`
     * property returns the same dialog object. The two NoButtonDialog bindings differ only by
     * their "complete" and "end" tags.
     */
    override val kodein = Kodein {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@StewControlActivity) }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@StewControlActivity, getString(R.string.finish_stew_msg),"")
        }

        bind<NoButtonDialog>(tag = "complete") with singleton {
            NoButtonDialog(this@StewControlActivity, getString(R.string.stew_finish), false)
        }
        bind<NoButtonDialog>(tag = "end") with singleton {
            NoButtonDialog(this@StewControlActivity, getString(R.string.finish_stew_msg1), true)
        }
    }

    private val mPresenter: BoilWaterPresenter by instance()
    private val mFinishDialog: RemindTwoButtonDialog by instance()
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")
    /**
     * The notNull delegate throws if cookData is read before initView assigns it from the intent.
     */
    private var cookData: BoilWaterTimeBean.ParamsBean by Delegates.notNull()

    /**
     * setBoilFlag sets this when it handles the end of cooking, and saveValue then skips its own
     * navigation to DeviceDetailActivity.
     */
    private var leaving = false//exit flag
    private var finishConfirmed = false//confirm flag
    private var totalTime = 0//total time
    private var temperature = 0//temperature
    private var cookingTime = 0//cook time sec
    /**
     * Limits the completion dialog and its two-second timer to the first unconfirmed setBoilFlag
     * call.
     */
    private var completeShownCount = 0
    private var mac = ""
    private var deviceType = ""
    /**
     * When true, setBoilFlag may save the remaining seconds into UserInfo.operateData.showTime
     * before leaving.
     */
    private var adjustTime = true
    /**
     * Held so onDestroy can dispose a completion timer that is still pending.
     */
    private var completeTimer: Disposable? = null

    override fun showError(msg: String, code: Int) {
    }

    override fun onRetry() {
    }

    override fun getLayoutId() = R.layout.activity_stew_control

    override fun initView() {
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.sendTempQuery(deviceType, mac)
        mPresenter.subscribeSysTopic(deviceType, mac)
        rightIconIv.visible(true)

        backIv.setImageResource(R.drawable.icon_home)
        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // Marks the stop as user-confirmed, so the next setBoilFlag goes to StewActivity
                // instead of showing the completion dialog.
                finishConfirmed = true
                if (endDialog != null) {
                    endDialog.show()
                }
                mPresenter.publishDown(UserInfo.device.type, UserInfo.device.mac,
                        Gson().toJson(FinishBean(FinishBean.ParamsBean(16))))
            }
        })
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                finishConfirmed = false
            }
        })
        mTitleTv.setText(R.string.stew)
        // The cast throws if the "data" extra is missing or is another type.
        cookData = intent.getSerializableExtra("data") as BoilWaterTimeBean.ParamsBean
        temperature = cookData.temp
        cookingTime = cookData.cookingTime
        tempTv.text = "$temperature"
        // totalTime keeps the starting duration and later device updates do not change it.
        // Progress is measured against it, so with totalTime 600 and 450 s remaining the bar shows
        // 150.
        totalTime = cookingTime
        countDownload1.updateShow(totalTime * 1000L)//display time
        countDownloadView.setMaxValue(totalTime)//progress bar
        countDownloadView.setCurrentValue(0)
        // When switch is 5, only the static time is shown and no countdown starts.
        if (cookData.switch != 5) {
            updateProgress(cookingTime)//progress bar
            startCountdown(cookingTime, true)
        }
        // Closing the completion dialog, whether by its timer or by the user, returns to
        // DeviceDetailActivity and finishes this screen.
        completeDialog.setOnDismissListener {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            openActivity(DeviceDetailActivity::class.java)
            finish()
        }
        endDialog.setOnDismissListener { }
        val endButton: View = endBt
        endButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // ignore repeated clicks within 800 ms
                val currentTimeMillis = System.currentTimeMillis()
                // Checkable views skip the throttle. Otherwise a click at 1000 ms followed by one
                // at 1500 ms drops the second, since 500 is not above 800.
                if (currentTimeMillis - endButton.lastClickTime > 800L || endButton is Checkable) {
                    endButton.lastClickTime = currentTimeMillis
                    mFinishDialog.show()
                }
            }
        })
        // Asks the device to report its cookingType and switch properties.
        mPresenter.publishDown(UserInfo.device.type, UserInfo.device.mac,
                Gson().toJson(QueryTempBean(params = QueryTempBean.ParamsBean(
                        properties = listOf("cookingType", "switch")))))
        // Applies the presenter's current online state at once; if the device is offline, the
        // detail screen opens immediately.
        onToggle(UserInfo.device.mac, mPresenter.online)
    }

    override fun initData() {
        rightIconIv.visible(true)
        // Remaining milliseconds become whole seconds for the progress bar, so 90500 ms gives 90.
        countDownload1.setOnCountdownIntervalListener(1000L) { _, remainTime -> updateProgress(remainTime.toInt() / 1000) }
        // Reaching zero does nothing here. Leaving the screen depends on setBoilFlag and
        // saveValue.
        countDownload1.setOnCountdownEndListener {  }
        backIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openActivity(DeviceDetailActivity::class.java)
            }
        })
    }

    /**
     * Only messages for the current device count. Going offline opens the detail screen but does
     * not finish this activity.
     */
    override fun onToggle(mac: String, online: Boolean) {
        if (UserInfo.device.mac == mac) {
            rightIconIv.setImageResource(if (online) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            mPresenter.online = online
            if (!online) {
                openActivity(DeviceDetailActivity::class.java)
            }
        }
    }

    /**
     * A time of zero or less is ignored, so cookingTime keeps its last positive value.
     */
    override fun setBoilLevel(mac: String, time: Int) {
        if (this.mac == mac && time > 0) {
            cookingTime = time
            startCountdown(time, true)
        }
    }

    /**
     * A non-positive time still makes the countdown visible, but startCountdown then does nothing.
     */
    override fun setBoilParams(mac: String, time: Int, water: Boolean, volume: Int) {
        if (mac == this.mac) {
            countDownload1.visible(true)

            startCountdown(time, true)
        }
    }

    /**
     * Temperature and cooking time are stored only when the reported cookingTime is positive. The
     * label changes only for a positive temperature.
     */
    override fun setBoilTime(mac: String, data: BoilWaterTimeBean, resume: Boolean) {
        if (this.mac == mac) {
            if (data.params.cookingTime > 0) {
                temperature = data.params.temp
                cookingTime = data.params.cookingTime
                startCountdown(data.params.cookingTime, true)
            }
            if (data.params.temp > 0) {
                tempTv.text = "${data.params.temp}"
            }

        }
    }

    /**
     * The path depends on finishConfirmed, which only the confirmation dialog's yes button sets to
     * true.
     */
    override fun setBoilFlag(mac: String, flag: Boolean) {
        if (this.mac == mac) {
            if (finishConfirmed) {
                leaving = true
                countDownload1.stop()
                if (endDialog != null && endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                if (adjustTime) {
                    val time = (countDownload1.remainTime / 1000).toInt()
                    // The threshold is in seconds. For example, 0 h 5 min 0 s gives 300, so 420 s
                    // remaining stores 420, while 200 s keeps the previous showTime.
                    if (time > UserInfo.operateData.minHour * 3600 + UserInfo.operateData.minMinute * 60 + UserInfo.operateData.minSecond) {
                        UserInfo.operateData.showTime = (countDownload1.remainTime / 1000).toInt()
                    }
                }

                openActivityWithExtra(StewActivity::class.java, "data", BoilWaterTimeBean.ParamsBean(4,16,temperature,UserInfo.operateData.showTime))
                finish()
            } else {
                if(completeShownCount==0) {
                    leaving = true
                    completeDialog.show()
                    // close the completion dialog after two seconds
                    completeTimer = Observable.create<Int> {
                        try {
                            Thread.sleep(2000)
                        } catch (e: InterruptedException) {
                            return@create
                        }
                        it.onNext(1)
                    }.compose(IoMainTransformer()).subscribe { t: Int ->
                        if (completeDialog != null && completeDialog.isShowing) {
                            completeDialog.dismiss()
                        }
                    }
                    completeShownCount++
                }
            }
        }
    }

    /**
     * finishType 5 returns to the detail screen only when setBoilFlag has not already started
     * leaving.
     */
    override fun saveValue(mac: String, finishType: Int) {
        if (mac == this.mac) {

            if (finishType == 5 && !leaving) {
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                openActivity(DeviceDetailActivity::class.java)
            }
        }
    }

    /**
     * With reset set, the timer restarts from time seconds. Otherwise only the displayed value and
     * progress change. Every call in this activity passes true.
     */
    fun startCountdown(time: Int, reset: Boolean) {
        if (time > 0) {
            countDownload1.visible(true)
            if (reset) {
                countDownloadView.setMaxValue(totalTime)
                updateProgress(time)//进度条 time为剩余时间
                countDownload1.start(time * 1000L)//显示时间
            } else {
                countDownload1.updateShow(time * 1000L)//倒计时界面
                updateProgress(time)
            }
        }
    }

    /**
     * Progress shows elapsed seconds, computed as totalTime minus the remaining seconds.
     */
    fun updateProgress(time: Int) {
        countDownloadView.setCurrentValue(totalTime - time)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending completion timer so it cannot touch the dialog after the activity is
        // destroyed.
        completeTimer?.dispose()
        mPresenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes any open dialog and opens the detail screen without finishing. Returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            openActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Queries the device temperature again every time the screen resumes.
        mPresenter.sendTempQuery(deviceType, mac)
    }


}
