/*
 * Drives the water-boiling screen for one device: a per-second time readout, the device's online
 * icon, and presenter callbacks that act only when their mac matches the one read in initView. The
 * end button opens a confirmation dialog. Its yes button publishes a finish command and sets
 * finishConfirmed. setBoilFlag reads that flag to choose between returning to BoilWaterActivity
 * and showing a completion dialog that closes itself after two seconds. Most other exits jump to
 * DeviceDetailActivity.
 */
package com.pelralia.thesuns.ui.activity

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.View
import android.widget.Checkable
import app.view.util.ViewUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.BoilWaterPresenter
import app.view.BoilWaterView
import app.rx2.IoMainTransformer
import app.device.util.LambdaTickListener
import app.device.util.TimerHolder
import app.device.util.TimerObserver
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_boil_water_control.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import java.util.concurrent.TimeUnit

class BoilWaterControlActivity : BaseActivity() ,BoilWaterView {


    /**
     * Providers build the dialogs and the presenter against this activity; the two NoButtonDialog
     * bindings are told apart by the "complete" and "end" tags the delegates below ask for.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<RemindTwoButtonDialog>() with provider {
            RemindTwoButtonDialog(
                this@BoilWaterControlActivity,
                getString(R.string.finish_watter_msg),
                ""
            )
        }
        bind<BoilWaterPresenter>()with provider { BoilWaterPresenter(this@BoilWaterControlActivity) }
        bind<NoButtonDialog>("complete") with provider {
            val txtMsg = getString(R.string.watter_finish)
            NoButtonDialog(this@BoilWaterControlActivity,txtMsg,false)
        }
        bind<NoButtonDialog>("end") with provider {
            val txtMsg = getString(R.string.finish_watter_msg1)
            NoButtonDialog(this@BoilWaterControlActivity,txtMsg,true)
        }
    }

    private val mFinishDialog: RemindTwoButtonDialog by instance()
    private var completeCloseDisposable: Disposable? = null
    private val mPresenter : BoilWaterPresenter by instance()
    private val completeDialog: NoButtonDialog by instance(tag = "complete")
    private val endDialog: NoButtonDialog by instance(tag = "end")
    private var targetTemp = 0
    private var remainingTime = 0
    /**
     * Lets setBoilFlag show the completion dialog at most once per screen instance.
     */
    private var completeShownCount = 0
    /**
     * Set by setBoilFlag before it leaves; saveValue checks it so a num of 5 does not start a
     * second jump.
     */
    private var navigatingAway = false
    /**
     * Set by the finish dialog's yes button and cleared by its cancel; picks the branch
     * setBoilFlag takes.
     */
    private var finishConfirmed = false

    /**
     * Cancels the pending two-second close and dismisses any dialog still showing so none outlives
     * the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        completeCloseDisposable?.dispose()
        if(endDialog.isShowing)
            endDialog.dismiss()
        if(completeDialog.isShowing)
            completeDialog.dismiss()
        mPresenter.detachView()
    }

    override fun getLayoutId() = R.layout.activity_boil_water_control

    /**
     * mac and deviceType are copied before the presenter is used with them, and every callback
     * below compares against that mac.
     */
    override fun initView() {
        countDownloadView.maxValue = 100
        countDownloadView.currentValue = 0

        ViewUtils.setVisible(rightIconIv,true)
        onToggle(UserInfo.device.mac,mPresenter.online)
        // Yes shows the end dialog and publishes a FinishBean, serialized to JSON, to the device.
        mFinishDialog.setOnDialogButtonClickListener(object :RemindTwoButtonDialog.onDialogButtonClickListener{
            override fun onYesButtonClick() {
                finishConfirmed = true
                if(endDialog!=null){
                    endDialog.show()
                }
                mPresenter.publishDown(UserInfo.device.type,UserInfo.device.mac,
                    Gson().toJson(FinishBean(FinishBean.ParamsBean(10))))
            }

        })
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener{
            override fun onCancelClick() {
                finishConfirmed = false
            }
        })
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.attachView(this)
        mPresenter.sendTempQuery(deviceType,mac)
        mPresenter.subscribeSysTopic(deviceType,mac)
        mPresenter.deviceState
        onToggle(UserInfo.device.mac,mPresenter.online)
        // Both extras default to 0 when missing.
        remainingTime = intent.getIntExtra("cookingTime", 0)
        targetTemp = intent.getIntExtra("temp", 0)
        startCountdown(remainingTime)
        // Dismissing the completion dialog, whether by the two-second timer in setBoilFlag or by
        // the user, is what moves the screen to DeviceDetailActivity.
        completeDialog.setOnDismissListener {
            ViewUtils.jump(this@BoilWaterControlActivity, DeviceDetailActivity::class.java)
        }
        backIv.setOnClickListener(DebouncedBackClickListener(backIv, 800L, this))
        backIv.setImageResource(R.drawable.icon_home)
        endBt.setOnClickListener(DebouncedEndClickListener(endBt, 800L, this))
        mTitleTv.text = getString(R.string.fire_water)
    }

    override fun initData() {
    }

    override fun onRetry() {
    }

    /**
     * Ignores other devices; for this one it swaps the wifi icon, stores the state on the
     * presenter, and leaves when offline.
     */
    override fun onToggle(mac: String, online: Boolean) {
        if (mac == UserInfo.device.mac) {
            rightIconIv.setImageResource(if (online) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            mPresenter.online = online
            if (!online){
                ViewUtils.jump(this@BoilWaterControlActivity, DeviceDetailActivity::class.java)
            }
        }
    }

    private var mac =""
    private var deviceType = ""


    override fun setBoilParams(mac: String, level: Int, online: Boolean, value: Int) {
    }

    override fun showError(msg: String, t: Int) {
    }

    /**
     * Negative levels are ignored; any other level becomes the new seconds value and restarts the
     * ticker.
     */
    override fun setBoilLevel(mac: String, level: Int) {
        if (mac == this.mac) {
            if (level >= 0) {
                remainingTime = level
                startCountdown(level)
            }
        }
    }


    /**
     * 3725 seconds gives h = 1, left = 125, m = 2, s = 5, each passed through formatTwoDigits into
     * time_msg1.
     */
    private fun showRemainingTime(seconds: Int) {
        ViewUtils.setVisible(timeTv, true)
        val h = seconds / 3600
        val left = seconds % 3600
        val m = left / 60
        val s = left % 60
        timeTv.text = String.format(
            getString(R.string.time_msg1),
            ViewUtils.formatTwoDigits(h),
            ViewUtils.formatTwoDigits(m),
            ViewUtils.formatTwoDigits(s)
        )
    }


    /**
     * A num of 5 for this device leaves for DeviceDetailActivity unless setBoilFlag has already
     * started leaving.
     */
    override fun saveValue(mac: String, num: Int) {
        if (mac == this.mac) {
            if (num == 5) {
                if (!navigatingAway) {
                    ViewUtils.jump(this@BoilWaterControlActivity, DeviceDetailActivity::class.java)
                }
            }
        }
    }

    private fun startCountdown(seconds: Int) {
        // The shown value starts one above the given seconds: 60 shows 61, the interval's
        // immediate 0 also gives 61, then 62, 63 and so on.
        var remaining = seconds + 1
        showRemainingTime(remaining)
        TimerHolder.cancel()
        // Each tick shows the start value plus the elapsed seconds
        val tickListener = LambdaTickListener { timerNum: Long ->
            remainingTime = remaining + timerNum.toInt()
            showRemainingTime(remainingTime)
        }
        // interval emits its first value at once, and bindToLifecycle ends the stream with the
        // screen.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TimerObserver(tickListener))

    }

    override fun setBoilTime(mac: String, data: BoilWaterTimeBean, online: Boolean) {
        if (mac == this.mac) {
            startCountdown(data.params.cookingTime)
        }
    }

    @SuppressLint("CheckResult")
    override fun setBoilFlag(mac: String, online: Boolean) {
        if (mac == this.mac) {
            // A confirmed finish dismisses the end dialog, returns to BoilWaterActivity with the
            // target temperature and finishes this screen.
            if (finishConfirmed) {
                navigatingAway = true
                if (endDialog != null && endDialog.isShowing) {
                    endDialog.dismiss()
                }
                ViewUtils.jumpWithExtra(this, BoilWaterActivity::class.java, "temp", targetTemp)
                finish()
            } else if (completeShownCount == 0) {
                navigatingAway = true
                completeDialog.show()
                // Emits once after a two-second sleep; an interrupt during the sleep returns
                // without emitting, so no dismiss follows.
                completeCloseDisposable = Observable.create(ObservableOnSubscribe<Int> {
                    try {
                        Thread.sleep(2000)
                    } catch (e: InterruptedException) {
                        return@ObservableOnSubscribe
                    }
                    it.onNext(1)
                }).compose(IoMainTransformer())
                    .subscribe {
                        // The dismiss here fires the dismiss listener set in initView.
                        completeDialog?.let {
                            if(completeDialog.isShowing)
                                completeDialog.dismiss()
                        }
                    }
                completeShownCount++
            }
        }
    }

    /**
     * Returning true consumes the back key, so the default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewUtils.jump(this@BoilWaterControlActivity, DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    class DebouncedBackClickListener(
        private val target: View,
        delayMillis: Long,
        private val activity: BoilWaterControlActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = ViewUtils.getLastClickTime(target)
            // A click counts only after more than 800 ms since the last accepted one, or always
            // for Checkable views. With an accepted click at 1000 ms, one at 1500 ms is dropped
            // and one at 1900 ms is taken, since dropped clicks leave the stored time unchanged.
            if (currentTime - lastClickTime > 800L || target is Checkable) {
                ViewUtils.setLastClickTime(target, currentTime)
                ViewUtils.jump(activity, DeviceDetailActivity::class.java)
            }
        }
    }

    /**
     * Same debounce as the back listener, but an accepted click opens the finish confirmation
     * dialog.
     */
    class DebouncedEndClickListener(
        private val target: View,
        delayMillis: Long,
        private val activity: BoilWaterControlActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = ViewUtils.getLastClickTime(target)
            if (currentTime - lastClickTime > 800L || target is Checkable) {
                ViewUtils.setLastClickTime(target, currentTime)
                activity.mFinishDialog.show()
            }
        }
    }

}
