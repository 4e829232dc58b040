/*
 * Runs a wash screen on top of a countdown base activity, for the device held in UserInfo.device.
 * initView attaches the presenter, subscribes to that device and queries it, and the presenter's
 * callbacks then record its online flag and status code for that mac only. onBegin reads both to
 * open a confirmation dialog leading to WashSureActivity or to show a toast. EventBus events show
 * toasts or a dialog only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.view.KeyEvent
import android.widget.ImageView
import app.common.ext.startActivity as launchActivity
import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.DeviceControlView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.CookDevicePresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 洗涤
 */
class WashActivity : BaseCountDownActivity(), DeviceControlView {

    /**
     * Last status code from saveValue for the current device; it stays 0 until one arrives, and
     * onBegin sends 0 to its else branch.
     */
    private var deviceStatus = 0

    /**
     * The bindings are singletons inside this activity's lazy Kodein, so onBegin reuses one
     * presenter and one dialog, setting the listener again each time.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CookDevicePresenter>() with singleton { CookDevicePresenter(this@WashActivity) }
        bind<RemindTwoButtonDialog>() with singleton {
            val dialog = RemindTwoButtonDialog(
                this@WashActivity,
                getString(R.string.send_device_msg),
                getString(R.string.wash_sure_title)
            )
            dialog.setSure(getString(R.string.affirm))
            dialog
        }
    }

    private val mPresenter: CookDevicePresenter by instance()
    private val mDialog: RemindTwoButtonDialog by instance()

    override fun initView() {
        setCountDownTime(120)
        setTitleText(R.string.wash)
        setBeginText(R.string.begin_wash)
        // The view is attached before the subscribe and query calls, which both take the type and
        // mac from UserInfo.device.
        mPresenter.attachView(this)
        mPresenter.subscribeSysTopic(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.sendTempQuery(UserInfo.device.type, UserInfo.device.mac)
        fromDevice = true
        findViewById<ImageView>(R.id.backIv).setImageResource(R.drawable.common_nav_icon_back1)
    }

    override fun initData() {
        super.initData()
    }

    override fun onRetry() {
    }

    override fun onCountDownEnd() {
    }

    override fun onBegin() {
        // The presenter's online flag is overwritten by updateSwitch for this device, so the check
        // reflects the latest online report rather than only the initial connection.
        if (!mPresenter.online) {
            showToast(R.string.mqtt_net_error)
            return
        }
        // Status 5 asks for confirmation before opening WashSureActivity, and 6 and 7 give their
        // own toasts. Any other value, such as the initial 0, shows cook_error.
        when (deviceStatus) {
            5 -> {
                mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                    override fun onYesButtonClick() {
                        launchActivity(WashSureActivity::class.java)
                    }
                })
                mDialog.show()
            }
            6 -> showToast(R.string.download_msg)
            7 -> showToast(R.string.update_error)
            else -> showToast(R.string.cook_error)
        }
    }

    override fun onToggle(mac: String, bool: Boolean) {
    }

    override fun updateSwitch(mac: String, bool: Boolean) {
        // Reports for any other mac are ignored, so neither the header state nor the presenter
        // flag changes for them.
        if (UserInfo.device.mac == mac) {
            setOnlineState(bool)
            mPresenter.online = bool
        }
    }

    override fun updateLevel(mac: String, value: Int) {
    }

    override fun updateValue(mac: String, type: Int, value: Boolean) {
    }

    override fun saveValue(mac: String, value: Int) {
        // Same mac filter as updateSwitch, so only this device's status reaches onBegin.
        if (UserInfo.device.mac == mac) {
            deviceStatus = value
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy stops further callbacks into this activity.
        mPresenter.detachView()
    }

    override fun showError(msg: String, code: Int) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // For example, successList ["a","b"] shows "a,b" followed by the download_success text.
        // One event can show both toasts.
        if (!event.successList.isEmpty()) {
            showToast(text = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            showToast(text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so super.onKeyDown is not called and
            // DeviceDetailActivity is opened instead.
            launchActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new dialog is built for every event, so several events in a row stack several dialogs.
        val dialog = RemindDialog(this, buildUpdateMessage(event))
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so the @Subscribe handlers only run while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
