/*
 * Drives the device-pairing screen: a circular progress view fills over one minute while the app
 * waits for the paired device's MAC and result code, then the screen shows an error panel or asks
 * the presenter to query the device. Kodein supplies a singleton countdown timer and presenter.
 * initView subscribes the presenter to a topic built from the intent's name and starts the timer,
 * but only if that name is non-empty. Outcomes arrive from the TimerListView callback showTimer,
 * from CheckSnBean events over EventBus and from the timer's own onFinish, and each leads to
 * checkAddDeviceResult or showState(2). EventBus registration lasts from onStart to onStop, and
 * onDestroy cancels the timer and detaches the presenter.
 */
package com.pelralia.thesuns.ui.activity

import android.os.CountDownTimer
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.MainActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.TimerListView
import com.pelralia.thesuns.mvp.model.bean.CheckSnBean
import com.pelralia.thesuns.mvp.model.bean.InfoBean
import com.pelralia.thesuns.mvp.model.bean.InfoData
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.DeviceConnectPresenter
import kotlinx.android.synthetic.main.activity_device_connect.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.common.ext.startActivity as launchActivity
import app.common.ext.startActivity as launchActivityWithExtra
import app.common.ext.startActivity as launchActivityWithMap
import app.view.util.ViewUtils.log as logDebug
import app.common.ext.singleClick as setSingleClickListener
import app.common.ext.setVisible
import app.common.ext.showToast

class DeviceConnectBluActivity : BaseActivity(), View.OnClickListener, TimerListView {

    /**
     * Both bindings are lazy singletons, so mTimer and mPresenter resolve to one instance each for
     * the activity's lifetime; the timer runs 60000 ms with a 600 ms tick.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CountDownTimer>() with singleton {
            ConnectCountDownTimer(1000 * 60.toLong(), 100 * 6.toLong())
        }
        bind<DeviceConnectPresenter>() with singleton {
            DeviceConnectPresenter(this@DeviceConnectBluActivity)
        }
    }

    /**
     * 返回2，进APP
     */
    private var resultType = 0
    /**
     * Text shown in failedNumTv whenever showState(2) runs. It starts from the "content" extra,
     * and each failure path overwrites it before calling showState(2).
     */
    private var resultMessage = ""
    private val mPresenter: DeviceConnectPresenter by instance()
    /**
     * Guards showTimer so only the first MAC reported is kept; later calls are ignored even if
     * they carry a different MAC.
     */
    private var macReceived = false

    /**
     * Records the first MAC, then tries to resolve the result. If UserInfo.addDeviceInfo.mac is
     * not set yet, nothing happens, and a later CheckSnBean event or the timer's finish decides
     * the outcome.
     */
    override fun showTimer(mac: String) {
        if (!macReceived) {
            deviceMac = mac
            macReceived = true
            checkAddDeviceResult()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_connect
    }

    override fun initView() {
        mPresenter.attachView(this)
        // The run block returns type as its value, so resultType is -1 with no intent or no "type"
        // extra. showState(1) runs whenever extras exist, and the non-empty "name" fills the
        // second slot of the topic format.
        resultType = intent?.run {
            val type = getIntExtra("type", -1)
            val message = getStringExtra("content")
            resultMessage = message ?: ""
            extras?.run {
                showState(1)
                val dName = getString("name") ?: ""
                val password = getString("password") ?: ""
                if (dName.isNotEmpty()) {
                    mPresenter.subscribe2("/%1s/%2s/sys", "lexy", dName)
                    mTimer.start()
                }
            }
            type
        } ?: -1
        // A positive type from the caller overrides the connecting panel set above; only 1 and 2
        // change the UI in showState.
        if (resultType > 0) {
            showState(resultType)
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<TextView>(R.id.userHelpTv).setSingleClickListener(this)
        findViewById<TextView>(R.id.retryTv).setSingleClickListener(this)
    }

    /**
     * Empty until showTimer runs; checkAddDeviceResult treats empty as "not reported yet".
     */
    private var deviceMac = ""

    private inner class ConnectCountDownTimer(
        private val timeOut: Long,
        interval: Long
    ) : CountDownTimer(timeOut, interval) {
        /**
         * Runs when the full minute passes without checkAddDeviceResult cancelling the timer. A
         * null or empty MAC in UserInfo.addDeviceInfo gives error_1003. Otherwise the stored code
         * is mapped as in checkAddDeviceResult and showError, and an unlisted positive code or a
         * code of zero or below falls back to the generic message.
         */
        override fun onFinish() {
            val finishR = (100 * 1.0F).toInt()
            circleProgress.setProgress(finishR)
            var message = ""
            if (UserInfo.addDeviceInfo.mac?.isEmpty() != false) {
                message = getString(R.string.distribution_network_error_1003)
            } else {
                message = if (UserInfo.addDeviceInfo.code > 0) {
                    val code1 = when (UserInfo.addDeviceInfo.code) {
                        107 -> R.string.distribution_network_error_1001
                        108 -> R.string.distribution_network_error_1004
                        133 -> R.string.distribution_network_error_1009
                        1006 -> R.string.distribution_network_error_1006
                        1002 -> R.string.distribution_network_error_1005
                        1003 -> R.string.distribution_network_error_1003
                        1004 -> R.string.distribution_network_error_1007
                        else -> R.string.distribution_network_error
                    }
                    getString(code1)
                } else {
                    getString(R.string.distribution_network_error)
                }
            }
            resultMessage = message
            showState(2)
        }

        // One percent of progress per 600 ms of the elapsed timeout
        override fun onTick(millisUntilFinished: Long) {
            // Example: with 24000 ms left, (60000 - 24000) / 100 / 6 = 60. Integer division makes
            // the value step up only after each 600 ms has fully elapsed.
            val progress = ((timeOut - millisUntilFinished) / 100 / 6).toInt()
            circleProgress?.setProgress((1 * 1.0F * progress).toInt())
        }
    }

    private val handler = Handler()
    private val mTimer: CountDownTimer by instance()

    /**
     * Does nothing until both the locally reported MAC and the one stored in
     * UserInfo.addDeviceInfo are non-empty. It then cancels the timer so onFinish cannot overwrite
     * the result. A positive code wins over the MAC comparison; for example, code 108 shows
     * error_1004 even when the MACs match.
     */
    fun checkAddDeviceResult() {
        if (deviceMac.isNotEmpty() && UserInfo.addDeviceInfo.mac?.isEmpty() == false) {
            mTimer.cancel()
            val message = if (UserInfo.addDeviceInfo.code > 0) {
                val code1 = when (UserInfo.addDeviceInfo.code) {
                    107 -> R.string.distribution_network_error_1001
                    108 -> R.string.distribution_network_error_1004
                    133 -> R.string.distribution_network_error_1009
                    1006 -> R.string.distribution_network_error_1006
                    1002 -> R.string.distribution_network_error_1005
                    1003 -> R.string.distribution_network_error_1003
                    1004 -> R.string.distribution_network_error_1007
                    else -> R.string.distribution_network_error
                }
                getString(code1)
            } else if (deviceMac != UserInfo.addDeviceInfo.mac) {
                getString(R.string.distribution_network_error_1005)
            } else {
                // A matching MAC with no error code is the success case. The message stays null,
                // the connecting panel stays up, and the next step rests with the presenter's
                // device-info query by serial number.
                mPresenter.queryDeviceInfo(UserInfo.addDeviceInfo.sn)
                null
            }
            message?.run {
                resultMessage = message
                showState(2)
            }
        }
    }

    /**
     * Type 1 shows the connecting panel and type 2 the result panel filled from resultMessage, so
     * resultMessage must be set before calling with 2; other values leave the UI unchanged.
     * resultType is not modified here, so back navigation still follows the intent's type.
     */
    fun showState(type: Int) {
        when (type) {
            1 -> {
                connectLayout.setVisible(true)
                errorLayout.setVisible(false)
                findViewById<TextView>(R.id.mTitleTv).setText(R.string.connect_device)
            }
            2 -> {
                connectLayout.setVisible(false)
                errorLayout.setVisible(true)
                findViewById<TextView>(R.id.mTitleTv).setText(R.string.connect_result)
                findViewById<TextView>(R.id.failedNumTv).text = resultMessage
            }
        }
    }

    override fun onRetry() {

    }

    override fun showEmpty() {
        loadingDialog.show()
    }

    /**
     * Opens ConnectResultActivity, passing type "1" in a string extra map.
     */
    override fun onTimerCleared() {
        val param = hashMapOf<String, String>()
        param["type"] = "1".toString()
        launchActivityWithMap(ConnectResultActivity::class.java, param)
    }

    override fun showError(
        msg: String,
        code: Int
    ) {
        // A negative code counts as a network failure: a toast plus the generic message. Zero and
        // unlisted codes also map to the generic message.
        val message = if (code < 0) {
            showToast(R.string.net_error)
            getString(R.string.distribution_network_error)
        } else {
            val code1 = when (code) {
                107 -> R.string.distribution_network_error_1001
                108 -> R.string.distribution_network_error_1004
                133 -> R.string.distribution_network_error_1009
                1006 -> R.string.distribution_network_error_1006
                1002 -> R.string.distribution_network_error_1005
                1003 -> R.string.distribution_network_error_1003
                1004 -> R.string.distribution_network_error_1007
                else -> R.string.distribution_network_error
            }
            getString(code1)
        }
        resultMessage = message
        showState(2)
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                // Same rule as the hardware back key in onKeyDown. When the caller passed type 2
                // the user goes to MainActivity; otherwise this screen just closes.
                if (resultType == 2) {
                    launchActivity(MainActivity::class.java)
                } else {
                    finish()
                }
            }
            R.id.userHelpTv -> {
                // Opens the FAQ list only when UserInfo.appProblems has entries. Each key/value
                // pair becomes one InfoDataBean with true as its third argument, and a null or
                // empty map makes the tap do nothing.
                val commonProblem =
                    getString(R.string.common_problem)
                UserInfo.run {
                    if (appProblems?.isNotEmpty() == true) {
                        val informationData = arrayListOf<InfoBean.InfoDataBean>()
                        for (appProblem in appProblems) {
                            informationData.add(
                                InfoBean.InfoDataBean(
                                    appProblem.key,
                                    appProblem.value,
                                    true
                                )
                            )
                        }
                        launchActivityWithExtra(
                            InfoListActivity::class.java,
                            "content",
                            InfoBean(commonProblem, informationData)
                        )
                    }
                }
            }
            R.id.retryTv -> {
                launchActivity(MainActivity::class.java)
            }
        }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        // Returns true for back to consume the event, so the default back handling does not also
        // run; other keys go to the superclass.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (resultType == 2) {
                    launchActivity(MainActivity::class.java)
                } else {
                    finish()
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The event's content is not read; it only triggers another check against the current
     * UserInfo.addDeviceInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkSNResult(event: CheckSnBean) {
        checkAddDeviceResult()
        logDebug(this@DeviceConnectBluActivity, this@DeviceConnectBluActivity, "check---------")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps a pending onFinish from touching views after destruction; the
        // presenter's view is released afterwards.
        mTimer.cancel()
        mPresenter.detachView()
    }

    /**
     * Shows a RemindDialog for every MessageEvent received while the activity is started, with
     * text built from the event by buildUpdateMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val updateDialog =
            RemindDialog(
                this,
                buildUpdateMessage(
                    event
                )
            )
        updateDialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Pairs with onStop, so both @Subscribe handlers receive only events posted while the
        // activity is started. These subscriptions are not sticky, so CheckSnBean events posted
        // while the activity is stopped never reach it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
