/*
 * Runs a kneading countdown for the current user's device and reacts to device reports that the
 * presenter delivers through the CookView callbacks, matched by MAC. initData reads the starting
 * time from the intent, queries the device, subscribes to its topic and wires the finish dialogs.
 * initView then starts the countdown. The cookingTime, finishRequested, dismissing and
 * countdownShowCount fields carry state between those callbacks and the dialogs. Most exits lead
 * to DeviceDetailActivity; the exception is a confirmed early finish, which hands the remaining
 * seconds to KneadDoughActivity.
 */
package com.pelralia.thesuns.ui.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent

import cn.iwgang.countdownview.CountdownView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindPhotoDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.FinishBean
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import app.module.choose.ChooseModuleOptions.chooseModule
import app.view.CookView
import app.presenter.KneadPresenter2
import app.rx2.IoMainTransformer

import app.common.ext.startActivity as openActivity
import app.common.ext.startActivity as openActivityWithExtra
import app.common.ext.showToast

import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class KneadActivity : BaseCountDownActivity(), CookView {

    /**
     * The container is built on first use, and each binding is a singleton within this activity's
     * container. The three NoButtonDialog bindings differ only by tag, so each injected field must
     * use the matching tag.
     */
    override val kodein = Kodein.lazy {
        import(chooseModule)

        bind<NoButtonDialog>("pause") with singleton {
            NoButtonDialog(this@KneadActivity,this@KneadActivity.getString(R.string.pause_msg),true)
        }
        bind<NoButtonDialog>("complete") with singleton {
            NoButtonDialog(this@KneadActivity,this@KneadActivity.getString(R.string.knead_finish),false)
        }
        bind<RemindPhotoDialog>() with singleton {
            RemindPhotoDialog(this@KneadActivity)
        }
        bind<KneadPresenter2>() with singleton {
            KneadPresenter2(this@KneadActivity)
        }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@KneadActivity,this@KneadActivity.getString(R.string.finish_msg), "")
        }
        bind<NoButtonDialog>("end") with singleton {
            NoButtonDialog(this@KneadActivity,this@KneadActivity.getString(R.string.finish_knead_msg),true)
        }
    }

    private val completeDialog : NoButtonDialog by instance("complete")
    private val endDialog : NoButtonDialog by instance("end")
    private val mPresenter : KneadPresenter2 by instance()
    private val mFinishDialog : RemindTwoButtonDialog by instance()

    /**
     * Comes from the intent in initData and is replaced by setCookLevel; initView starts the
     * countdown with the value held here.
     */
    private var cookingTime = 0
    /**
     * Chooses the branch in onCookError: true means the user confirmed or began an early finish,
     * false means the program ran to completion.
     */
    private var finishRequested = false
    /**
     * Set once onCookError starts leaving the screen, so that saveValue does not also open
     * DeviceDetailActivity.
     */
    private var dismissing = false
    /**
     * Guards the completion dialog in onCookError so it is shown at most once.
     */
    private var countdownShowCount = 0
    private var deviceMac = ""
    private var deviceType = ""
    private var completeCloseDisposable: Disposable? = null

    override fun onFinishClick() {
        finishRequested = true
        mFinishDialog.show()
    }

    override fun onControl() {

    }


    override fun initData() {
        super.initData()
        mPresenter.attachView(this)
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.sendTempQuery(deviceType,deviceMac)
        mPresenter.subscribeSysTopic(deviceType,deviceMac)

        // The caller must put a KneadBean under "date"; if the extra is absent, the cast to a
        // non-null type throws.
        val data = intent.getSerializableExtra("date") as KneadBean
        cookingTime = data.params.cookingTime
        val switch = data.params.switch
        endDialog.setOnDismissListener {}
        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // Set again here because the confirm path may be reached without onFinishClick
                // setting it first.
                finishRequested = true
                // Serialises a FinishBean with parameter 3 and publishes it to this device. The
                // end dialog then stays up until onCookError dismisses it.
                val data = FinishBean(FinishBean.ParamsBean(3))
                val json = Gson().toJson(data)
                mPresenter.publishDown(deviceType,deviceMac,json)
                endDialog.show()
            }
        })
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                // Clearing the flag makes a later onCookError take the completion branch instead
                // of the early-finish branch.
                finishRequested = false
            }
        })
    }

    override fun initView() {
        super.initView()
        setTitleText(R.string.knead_dough)
        countDownMode = true
        setCountDownTime(cookingTime)
        setMessage(R.string.knead)
        setFinishButtonText(R.string.finish_knead)
        startCountDown(cookingTime,true)
        // This dismissal is what navigates away after the auto-close that onCookError schedules.
        completeDialog.setOnDismissListener(object : DialogInterface.OnDismissListener{
            override fun onDismiss(di: DialogInterface?) {
                this@KneadActivity.openActivity(DeviceDetailActivity::class.java)
            }

        })
    }

    /**
     * Reports for other MACs are ignored; for this device, the countdown restarts from the time
     * the device reports.
     */
    override fun showKneadState(mac: String, data: KneadBean, flag: Boolean) {
        if (deviceMac == mac) {
            setCountDownTime(data.params.cookingTime)
            startCountDown(data.params.cookingTime,true)
        }
    }

    override fun showError(msg: String, code: Int) {

    }

    override fun onToggle(mac: String, flag: Boolean) {
        if (mac == deviceMac) {
            setOnlineState(flag)
            // Going offline leaves this screen, while coming online only updates the indicator.
            if (!flag) openActivity(DeviceDetailActivity::class.java)
        }

    }

    override fun setCookFlag(mac: String,flag: Boolean) {
    }

    override fun setCookLevel(mac: String,time: Int) {
        if (deviceMac == mac) {
            // Negative levels are dropped, so neither the countdown nor cookingTime changes.
            if (time >= 0) {
                cookingTime = time
                startCountDown(time,true)
            }
        }
    }

    override fun saveValue(mac: String,ret: Int) {
        if (mac == deviceMac) {
            // Only a ret of 5 for this device navigates, and only when onCookError is not already
            // leaving.
            if (ret == 5 && !dismissing) openActivity(DeviceDetailActivity::class.java)
        }

    }

    /**
     * Any String posted on the default EventBus reaches this handler while the activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        showToast(R.string.net_error_msg)
        openActivity(DeviceDetailActivity::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the pending delayed close from touching the dialog after destruction.
        completeCloseDisposable?.dispose()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Names in each list are joined with commas before the status text, for example "a,b"
        // followed by the success string.
        if (result.successList.isNotEmpty()) showToast(
                text = "${result.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        if (result.errorList.isNotEmpty()) showToast(
                text = "${result.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and always opens the device detail screen instead of the default back
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) super.onSaveInstanceState(outState)
    }

    /**
     * Registering in onStart and unregistering in onStop means bus events arrive only while the
     * activity is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("CheckResult")
    override fun onCookError(mac: String) {
        if (deviceMac == mac) {
            // Early-finish branch: the countdown view is stopped first so that its remaining time
            // stays fixed while it is read.
            if (finishRequested) {
                val countDownload = findViewById<CountdownView>(R.id.countDownload)
                countDownload.stop()
                endDialog.dismiss()
                val remainTime = countDownload.remainTime
                // Converts milliseconds to whole seconds by truncation; for example, 95400 ms
                // becomes 95.
                val time = (remainTime / 1000).toInt()
                dismissing = true
                openActivityWithExtra(KneadDoughActivity::class.java,"time",time)
                finish()
            } else if (countdownShowCount == 0) {
                dismissing = true
                completeDialog.show()
                // Close the completion dialog again after two seconds
                completeCloseDisposable = Observable.create<Int> { emitter ->
                    try {
                        // Waits two seconds inside the observable; the work runs on whatever
                        // scheduler IoMainTransformer applies.
                        Thread.sleep(2000)
                    } catch (e: InterruptedException) {
                        // If the thread is interrupted, nothing is emitted, so the dialog stays
                        // open until dismissed some other way.
                        return@create
                    }
                    emitter.onNext(1)
                }.compose(IoMainTransformer()).subscribe { ret: Int? ->
                    if (completeDialog != null && completeDialog.isShowing) completeDialog.dismiss()
                }
                countdownShowCount++
            }
        }
    }
}
