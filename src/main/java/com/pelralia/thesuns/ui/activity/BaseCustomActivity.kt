/*
 * Shows the progress of a running custom cook on one device, chosen by the mac read from UserInfo,
 * and reacts to callbacks from that device. initView attaches the presenter, asks it for status,
 * params and temperature, and picks the gear label list by model. initData then fills the screen
 * from the DeviceStartResultBean in the "content" extra and starts the countdown. The
 * ShortcutStartView callbacks, filtered by mac, then refresh temperature and time or leave the
 * screen: back to DeviceDetailActivity, or to CustomCookActivity with the remaining settings after
 * a confirmed finish. Dialogs, the presenter and the gear lists come from the activity's own
 * Kodein container.
 */
package com.pelralia.thesuns.ui.activity

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.annotation.RequiresApi

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.NoButtonDialog
import com.pelralia.thesuns.common.dialog.RemindPhotoDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import app.module.choose.ChooseModuleOptions.chooseModule
import com.pelralia.thesuns.mqtt.model.DeviceStartResultBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import app.view.ShortcutStartView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.presenter.CustomPresenter
import app.rx2.IoMainTransformer
import app.device.util.CommonUtils
import com.pelralia.thesuns.utils.StatusBarHelper
import common.app.ext.isGearModel501
import common.app.ext.isGearModel801
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity
import common.app.ext.supportsHighGear

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_base_custom.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import kotlin.properties.Delegates

/**
 * Acts as the presenter's view: every ShortcutStartView callback ignores calls whose mac differs
 * from the one stored in initView.
 */
class BaseCustomActivity : BaseActivity(), View.OnClickListener, ShortcutStartView {

    /**
     * Set true when the user confirms the finish dialog and false on cancel; it decides which
     * branch onShortcutError takes.
     */
    private var finishRequested = false
    private var completeCloseDisposable: Disposable? = null
    /**
     * Holds the bean from the intent so onShortcutError can overwrite its params and pass it on to
     * CustomCookActivity.
     */
    private var startResult: DeviceStartResultBean? = null
    /**
     * Set before onShortcutError leaves the screen, so that saveValue does not start
     * DeviceDetailActivity a second time.
     */
    private var navigating = false
    /**
     * Lets only the first non-finish error show the completion dialog.
     */
    private var remindCount = 0
    /**
     * Total cook time in seconds, used as the maximum of the progress view and as the base for
     * elapsed time.
     */
    private var totalCookTime = 0
    private var cookingTime = 0
    private var targetTemp = 0
    private var motorStatus = 0
    private var rotation = 0
    private var tempUnit = ""
    private var mac = ""

    override fun getLayoutId(): Int =
        R.layout.activity_base_custom

    /**
     * Resolved lazily by tag from the kodein container defined at the end of this class, so the
     * tags must match its bindings.
     */
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")
    private val remindDialog: RemindPhotoDialog by instance()
    private val mFinishDialog: RemindTwoButtonDialog by instance()
    /**
     * These two tags are bound by none of this class's bindings, so they resolve through the
     * imported chooseModule.
     */
    private val gearsData_501: ArrayList<String> by instance("gears_data_501")
    private val gearsData_cf68: ArrayList<String> by instance("gears_data_101")
    /**
     * Delegates.notNull makes any read before initView assigns it throw IllegalStateException.
     */
    private var gearsData: ArrayList<String> by Delegates.notNull()

    private val mPresenter: CustomPresenter by instance()


    override fun initView() {
        mPresenter.attachView(this)
        val userInfo = UserInfo
        mac = userInfo.device.mac
        mac = userInfo.device.mac
        mPresenter.queryStatus(userInfo.device.type, mac)
        mPresenter.queryParams(userInfo.device.type, mac)

        mPresenter.sentQueryTemp(userInfo.device.type, mac)
        // Models that are neither 501 nor 801 use the list bound as "gears_data_101", and the
        // others use the 501 list; the chosen list's size sets how many segments the gear view
        // draws.
        if (!isGearModel501(userInfo.device.type) && !isGearModel801(userInfo.device.type)) {
            gearsData = gearsData_cf68
        } else {
            gearsData = gearsData_501
        }
        gradeProgressView.setLineSize(gearsData.size)

        StatusBarHelper.fitToolbar(this, mToolbar)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initData() {
        mTitleTv.setText(R.string.cooking)//toolbar文字
        tempUnit = CommonUtils.getTemperatureUnitText(this)
        controlBt.setOnClickListener(this)
        backIv.setOnClickListener(this)
        // The listener fires every 1000 ms with the remaining milliseconds, which are turned into
        // whole seconds; for example 125400 ms becomes 125.
        countDownView.setOnCountdownIntervalListener(1000) { _, rtime -> updateRemainingTime(rtime.toInt() / 1000) }
        countDownView.setOnCountdownEndListener { }
        mFinishDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {
            // Marks the finish as user-requested before sending it, so the later onShortcutError
            // call relaunches CustomCookActivity instead of showing the completion dialog.
            override fun onYesButtonClick() {
                finishRequested = true
                endDialog.show()

                val userInfo = UserInfo
                mPresenter.sentFinish(userInfo.device.type, mac)
            }
        })
        showActualTemp(0)
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                finishRequested = false
            }
        })
        endDialog.setOnDismissListener { }//程序结束Dialog消失

        val intent = intent
        intent?.let {
            // Both values read the same extra, so cookingCustomBean and runTimeBean are the same
            // object.
            val cookingCustomBean = it.getSerializableExtra("content") as DeviceStartResultBean
            val runTimeBean = it.getSerializableExtra("content") as DeviceStartResultBean
            startResult = runTimeBean
            cookingTime = cookingCustomBean.params.cookingTime
            setCookingTime(cookingTime)
            targetTemp = cookingCustomBean.params.temp
            motorStatus = cookingCustomBean.params.motorStatus
            rotation = cookingCustomBean.params.rotation
            val actualTemp = cookingCustomBean.params.actualTemp
            val userInfo = UserInfo
            // For 501 and 801 models motorStatus counts from 1, so it is shifted to a zero-based
            // index; for example, motorStatus 3 shows gearsData[2] and selects 3 segments.
            if (!isGearModel501(userInfo.device.type) && !isGearModel801(userInfo.device.type)) {
                gearsTv.text = gearsData[motorStatus]
                setGearProgress(motorStatus)
            } else {
                gearsTv.text = gearsData[motorStatus - 1]
                setGearProgress(motorStatus - 1)
            }
            //设置的温度，0则显示"--"
            tempTv.text = if (targetTemp != 0) targetTemp.toString() else "--"
            tempUnitTv.text = tempUnit
            bladeMsgTv.text =
                if (rotation == 0) getString(R.string.corotation) else getString(R.string.reverse)

            //实时显示温度0则不显示
            showActualTemp(actualTemp)
            //启动倒计时
            setCountdown(cookingTime, true)
        }
        // Dismissing the completion dialog, including the automatic close in onShortcutError,
        // always leads to DeviceDetailActivity.
        completeDialog.setOnDismissListener {
            dismissBackground()
            startActivity(DeviceDetailActivity::class.java)
        }
        mFinishDialog.setOnDismissListener { dismissBackground() }
        endDialog.setOnDismissListener { dismissBackground() }

        remindDialog.setOnDismissListener { dismissBackground() }
        // Sets the black status bar again 500 ms after setup, posting the change back to the UI
        // thread.
        Thread(Runnable {
            Thread.sleep(500)

            runOnUiThread {
                StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarHelper.isDarkMode())
            }
        }).start()
    }

    /**
     * Called after each dialog is dismissed, restoring the black status bar and choosing the icon
     * style from the dark-mode check.
     */
    private fun dismissBackground() {
        StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarHelper.isDarkMode())

    }

    /**
     * The settings fields are refreshed only when isFirst is true; otherwise the countdown
     * restarts from the cookingTime already stored.
     */
    override fun onShortcutStarted(mac: String, data: DeviceStartResultBean, isFirst: Boolean) {
        if (mac == this.mac) {
            if (isFirst) {
                cookingTime = data.params.cookingTime
                targetTemp = data.params.temp
                motorStatus = data.params.motorStatus
                rotation = data.params.rotation
                CommonUtils.getTemperatureUnitText(this)
                //设置的温度，0则显示"--"
                tempTv.text = if (targetTemp != 0) targetTemp.toString() else "--"
                tempUnitTv.text = tempUnit
                bladeMsgTv.text =
                    if (rotation == 0) getString(R.string.corotation) else getString(R.string.reverse)

                val actualTemp = data.params.actualTemp

                val userInfo = UserInfo
                //第几档,和index有关
                if (!isGearModel501(userInfo.device.type) && !isGearModel801(userInfo.device.type)) {
                    gearsTv.text = gearsData[motorStatus]
                    setGearProgress(motorStatus)
                } else {
                    gearsTv.text = gearsData[motorStatus - 1]
                    setGearProgress(motorStatus - 1)
                }
            }
            //时间
            setCookingTime(cookingTime)
            setCountdown(cookingTime, true)
            remindDialog.dismiss()
        }
    }

    override fun setShortcutRange(mac: String, temp: Int, remainTime: Int) {
        if (mac == this.mac) {
            //实时显示温度0则不显示
            if (temp >= 0) {
                showActualTemp(temp)
            }
            //启动倒计时
            if (remainTime >= 0) {
                val time = remainTime
                updateRemainingTime(time)
                // Restarts the countdown from the reported remaining seconds, keeping it in step
                // with the device.
                setCountdown(time, true)
            }
        }
    }

    override fun setShortcutFlag(mac: String, b: Boolean) {

    }

    override fun onToggle(mac: String, isOnline: Boolean) {
        if (mac == this.mac) {
            netIv.setImageResource(CommonUtils.getWifiIcon(isOnline))
            if (!isOnline) {
                startActivity(DeviceDetailActivity::class.java)
            }
        }
    }

    override fun saveValue(mac: String, error: Int) {
        if (this.mac == mac) {
            // Only error code 5 leads away from the screen, and only when onShortcutError has not
            // already started navigating.
            if (error == 5) {
                if (!navigating) {
                    startActivity(DeviceDetailActivity::class.java)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onShortcutError(mac: String) {
        if (this.mac == mac) {
            // The finish was confirmed: the stored bean is updated with the remaining seconds and
            // current settings, handed to CustomCookActivity, and this screen stops its countdown
            // and finishes.
            if (finishRequested) {
                navigating = true
                val bean = this.startResult
                if (bean != null) {
                    endDialog.dismiss()
                    bean.params.cookingTime = (countDownView.remainTime / 1000).toInt()
                    bean.params.motorStatus = motorStatus
                    bean.params.temp = targetTemp
                    bean.params.rotation = rotation
                    startActivity(CustomCookActivity::class.java, "content", bean)
                    countDownView.stop()
                    finish()
                }
            } else {
                // Otherwise this is treated as normal completion: the dialog shows once, and later
                // calls do nothing because remindCount is no longer 0.
                if (remindCount == 0) {
                    remindCount++
                    navigating = true
                    if (!completeDialog.isShowing) completeDialog.show()
                        // 2秒后自动关闭提示框
                        completeCloseDisposable = Observable.create<Int> {
                            try {
                                Thread.sleep(2000)
                            } catch (e: InterruptedException) {
                                return@create
                            }
                            it.onNext(1)
                        }.compose(IoMainTransformer<Int>())
                            .subscribe {
                                if (completeDialog != null) {
                                    if (completeDialog.isShowing) completeDialog.dismiss()
                                }
                            }
                    }
                }
            }
    }

    /**
     * Values of 0 or below show the placeholder view and hide the actual-temperature row.
     */
    fun showActualTemp(temp: Int) {
        tempNullTv.setVisible(temp <= 0)
        actualTempLl.setVisible(temp > 0)
        if (temp > 0) actualTempTv.text = temp.toString()
    }

    /**
     * Takes time in seconds; true starts the countdown from that value, false only redraws the
     * shown time without starting it.
     */
    fun setCountdown(time: Int, val1: Boolean) {
        if (val1) {
            updateRemainingTime(time)
            countDownView.start(time * 1000L)
        } else {
            countDownView.updateShow(time * 1000L)
            updateRemainingTime(time)
        }
    }

    /**
     * Gear indexes are zero-based and the view counts segments, so index 0 selects one segment.
     */
    fun setGearProgress(progress: Int) {
        gradeProgressView.setSelectSize(progress + 1)
    }

    /**
     * Resets the progress view to 0 of the new total, so it must run before updateRemainingTime
     * for the elapsed value to be right.
     */
    fun setCookingTime(totalCookTime1: Int) {
        totalCookTime = totalCookTime1
        countDownView.updateShow(totalCookTime1 * 1000L)
        countDownloadView.setMaxValue(totalCookTime1)
        countDownloadView.setCurrentValue(0)
    }

    /**
     * Progress is the elapsed time: with a total of 600 and 450 seconds left, it shows 150.
     */
    fun updateRemainingTime(time: Int) {
        countDownloadView.setCurrentValue(totalCookTime - time)

    }

    /**
     * Any String posted on EventBus while this activity is registered sends the user to
     * DeviceDetailActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        startActivity(DeviceDetailActivity::class.java)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The finish confirmation opens only while the presenter reports a connection;
            // otherwise a network error toast is shown.
            R.id.controlBt -> if (mPresenter.isConnected) mFinishDialog.show() else showToast(R.string.mqtt_net_error)

            R.id.backIv -> {
                startActivity(DeviceDetailActivity::class.java)
            }
        }
    }

    override fun onRetry() {

    }

    fun initView0() {
        //无内容
    }

    override fun showError(errorMsg: String, eventType: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending automatic dialog close, so its subscriber does not run after the
        // activity is destroyed.
        completeCloseDisposable?.dispose()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            showToast(text = "${result.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            showToast(text = "${result.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    /**
     * Back is consumed by returning true, so it opens DeviceDetailActivity instead of the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarHelper.isDarkMode())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so the two @Subscribe methods receive events
        // only while the activity is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Built lazily on first injection; each singleton lives once per activity instance and uses
     * this activity as its context.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(chooseModule)
        bind<NoButtonDialog>(tag = "complete") with singleton {
            NoButtonDialog(
                this@BaseCustomActivity,
                this@BaseCustomActivity.getString(R.string.custom_finish),
                false
            )
        }
        bind<NoButtonDialog>(tag = "end") with singleton {
            NoButtonDialog(
                this@BaseCustomActivity,
                this@BaseCustomActivity.getString(R.string.finish_custom_msg),
                true
            )
        }
        bind<RemindPhotoDialog>() with singleton { RemindPhotoDialog(this@BaseCustomActivity) }
        bind<CustomPresenter>() with singleton { CustomPresenter(this@BaseCustomActivity) }
        // For other types, the list is 0, then 37 unless the type is KAMCP101, then 40 to 140 in
        // steps of 5, which is 21 values.
        bind<ArrayList<Int>>() with singleton {
            val list = ArrayList<Int>()
            list.add(0)
            val userInfo = UserInfo
            if (userInfo.device.type == "CF3") {
                list.add(40)
                list.add(65)
                list.add(100)
                list.add(120)
                list.add(140)
            } else {
                if (userInfo.device.type != "KAMCP101") {
                    list.add(37)
                }
                for (i in 8..28) {
                    list.add(i * 5)
                }
                if (supportsHighGear(UserInfo.device.type)) {
                    // Inserts 98 at index 14; with 37 present that places it between 95 and 100,
                    // and without 37 it places it between 100 and 105. The value 160 is then
                    // appended.
                    list.add(14, 98)
                    list.add(160)
                }
                if (isGearModel801(UserInfo.device.type)) {
                    // These remove by value, not index, so the entries 37 and 160 are dropped
                    // wherever they sit.
                    list.remove(37)
                    list.remove(160)
                }
            }
            list
        }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@BaseCustomActivity,
                this@BaseCustomActivity.getString(R.string.finish_custom),
                ""
            )
        }
    }
}
