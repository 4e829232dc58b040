/*
 * Shows the extra-options screen for the current device: two version rows (MCU and DTU),
 * navigation entries and firmware upgrade prompts. On setup it subscribes the presenter to the
 * device topic, sends version queries and subscribes to two version streams. The presenter then
 * calls back the view methods below, which store the current and latest versions and call
 * refreshUpdateFlag to set hasMcuUpdate or hasDtuUpdate and the upgrade icons. Tapping a version
 * row reads those flags and shows either a no-upgrade notice or a confirm dialog. That dialog
 * sends a relay message only when the presenter is online and the saved status allows it.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.DeviceVersionBean
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import app.view.LoginStateView
import app.data.store.DtuVersionSource
import app.data.store.McuVersionSource
import app.presenter.DeviceMorePresenter
import app.presenter.IgnoreErrorConsumer4
import app.presenter.NoopConsumer
import app.presenter.StringConsumer
import app.presenter.ViewStringConsumer
import app.device.util.DeviceMqttManager
import app.device.util.CommonUtils
import com.pelralia.thesuns.ext.isAndroidPadDevice
import com.pelralia.thesuns.ext.isAppDevice
import com.pelralia.thesuns.ext.isPadDevice
import com.pelralia.thesuns.ext.isTabletDevice
import app.common.ext.singleClick as setOnSingleClickListener
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.startActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_device_more.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 设备更多界面
 */
class DeviceMoreActivity : BaseActivity(), LoginStateView, View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_device_more

    override fun onSaved() {

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun onRetry() {

    }

    /**
     * Bindings are lazy singletons within this activity's container, so the presenter and the
     * confirmation dialog are built once on first use and then reused. The dialog starts with
     * empty texts and only its confirm label set.
     */
    override val kodein = Kodein.lazy {
        bind<DeviceMorePresenter>() with singleton { DeviceMorePresenter(this@DeviceMoreActivity) }
        bind<RemindDialog>() with singleton {
            val remindDialog = RemindDialog(this@DeviceMoreActivity, "", "", false)
            remindDialog.setSure(getString(R.string.affirm))
            remindDialog
        }
    }

    private var deviceType = ""
    private var mac = ""
    /**
     * Versions start at "0.0", which refreshUpdateFlag treats as not yet known: while either side
     * of a pair is "0.0", no upgrade is offered for that pair.
     */
    private var mcuVersion = "0.0"
    private var dtuVersion = "0.0"
    private var latestMcuVersion = "0.0"
    private var latestDtuVersion = "0.0"

    /**
     * Last status saved by saveValue for this device's MAC; it stays 0 until saveValue is first
     * called.
     */
    private var updateStatus = 0

    /**
     * Set only by refreshUpdateFlag; onClick reads these flags to choose between the no-upgrade
     * notice and the upgrade dialog.
     */
    private var hasMcuUpdate = false
    private var hasDtuUpdate = false

    private val mPresenter : DeviceMorePresenter by instance()
    private val mCheckDialog: RemindDialog by instance()

    /**
     * Attaches the view before any request so that presenter callbacks can reach it. It then reads
     * type and MAC from UserInfo; every MAC check in the callbacks below compares against the mac
     * set here. The two streams are subscribed only if the presenter currently has a view, and
     * each subscription is handed to the presenter as a disposable.
     */
    override fun initView() {
        mPresenter.attachView(this)
        val userInfo = UserInfo
        deviceType = userInfo.device.type
        mac = userInfo.device.mac
        mPresenter.subscribeSysTopic(deviceType, mac)
        mPresenter.sendTempQuery(deviceType, mac)
        mPresenter.queryDtuVersion(deviceType, mac)
        mPresenter.queryMcuVersion(deviceType, mac)
        mPresenter.requestMcuVersion()
        mPresenter.requestDtuVersion()
        val dtuView = mPresenter.view
        if (dtuView != null) {
            // Subscribing and observing both happen on the main thread, so the source's emissions
            // and the consumer both run on the UI thread.
            mPresenter.addDisposable(Observable.create(DtuVersionSource(mPresenter.getModel(), mac))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ViewStringConsumer(dtuView), IgnoreErrorConsumer4<Throwable>()))
        }
        val mcuView = mPresenter.view
        if (mcuView != null) {
            mPresenter.addDisposable(Observable.create(McuVersionSource(mPresenter.getModel(), mac))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(StringConsumer(mcuView), NoopConsumer))
        }
    }

    /**
     * Labels the second version row by device type: pad or tablet first, then app, else DTU. For a
     * shared device it hides the rename row, the share row, both version rows and their dividers,
     * leaving the info and collection rows visible.
     */
    override fun initData() {
        mTitleTv.setText(R.string.more)
        backIv.setOnClickListener(this)
        deviceNameMv.setOnSingleClickListener(this)
        deviceShareMv.setOnSingleClickListener(this)
        mcuLayout.setOnSingleClickListener(this)
        dtuLayout.setOnSingleClickListener(this)
        deviceInfoMv.setOnSingleClickListener(this)
        collectionMv.setOnSingleClickListener(this)
        when {
            deviceType.isAndroidPadDevice() || deviceType.isTabletDevice() -> dtuTv.setText(R.string.android_pad_version)
            deviceType.isAppDevice() -> dtuTv.setText(R.string.app__version)
            else -> dtuTv.setText(R.string.dtu_version)
        }
        val isMaster = !UserInfo.device.isShare
        line1.setVisible(isMaster)
        line2.setVisible(isMaster)
        line3.setVisible(isMaster)
        line4.setVisible(isMaster)
        deviceNameMv.setVisible(isMaster)
        deviceShareMv.setVisible(isMaster)
        mcuLayout.setVisible(isMaster)
        dtuLayout.setVisible(isMaster)
        CommonUtils.applyShadow(15, this, contentLl)
    }

    /**
     * Back uses a plain click listener, while the other rows are registered through singleClick. A
     * version row opens the upgrade dialog only after refreshUpdateFlag has found a newer version.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.deviceNameMv -> startActivity(DeviceNameActivity::class.java)
            R.id.deviceInfoMv -> startActivity(DeviceInfoActivity::class.java)
            R.id.deviceShareMv -> startActivity(QRCodeActivity::class.java)
            R.id.mcuLayout -> {
                if (!hasMcuUpdate) {
                    //无升级
                    RemindDialog(this, R.string.update_msg).show()
                } else showUpdateDialog("MCU")
            }
            R.id.dtuLayout -> {
                if (!hasDtuUpdate) {
                    //无升级
                    RemindDialog(this, R.string.update_msg).show()
                } else showUpdateDialog("DTU")
            }
            R.id.collectionMv -> startActivity(MyCollectionActivity::class.java)
        }
    }

    /**
     * Status reports for other MACs are ignored, so updateStatus only reflects this screen's
     * device.
     */
    override fun saveValue(mac: String, status: Int) {
        if (this.mac == mac) {
            updateStatus = status
        }
    }

    /**
     * Builds the confirm dialog with the latest version formatted into the message; for DTU, a pad
     * device gets a different message. Any other type yields null, and the null-checked calls
     * after it then do nothing.
     */
    fun showUpdateDialog(type: String) {
        val dialog: RemindTwoButtonDialog? = when (type) {
            "MCU" -> RemindTwoButtonDialog(this,
                    String.format(getString(R.string.mcu_msg), latestMcuVersion), "")
            "DTU" -> if (deviceType.isPadDevice())
                RemindTwoButtonDialog(this,
                        String.format(getString(R.string.pad_msg), latestDtuVersion), "")
            else RemindTwoButtonDialog(this,
                    String.format(getString(R.string.dtu_msg), latestDtuVersion), "")
            else -> null
        }
        dialog?.setSure(getString(R.string.update))
        dialog?.show()
        dialog?.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // Nothing is sent while the presenter reports the device offline; onToggle keeps
                // that flag current.
                if (!mPresenter.online) {
                    this@DeviceMoreActivity.showToast(R.string.mqtt_net_error)
                    return
                }
                // Only status 5 sends a relay. Statuses 6 and 7 each have their own toast, and any
                // other value, including the initial 0, gets a generic error toast.
                when (updateStatus) {
                    5 -> if (type == "MCU") {
                        DeviceMqttManager.sendRelay(
                                deviceType,
                                mac,
                                DeviceMqttManager.toJson(DeviceVersionBean(
                                        DeviceVersionBean.ParamsBean("MCU",
                                                latestMcuVersion))))
                        // Calling setLoginFlag(mac, true) shows the confirmation dialog and sets
                        // UserInfo.update = true right after the relay is sent.
                        mPresenter.view?.setLoginFlag(mac, true)
                    } else {
                        // Same relay as the MCU branch but with type DTU and the latest DTU
                        // version, followed by the same confirmation step.
                        DeviceMqttManager.sendRelay(
                                deviceType,
                                mac,
                                DeviceMqttManager.toJson(DeviceVersionBean(
                                        DeviceVersionBean.ParamsBean("DTU",
                                                latestDtuVersion))))
                        mPresenter.view?.setLoginFlag(mac, true)
                    }
                    6 -> this@DeviceMoreActivity.showToast(R.string.download_msg)
                    7 -> this@DeviceMoreActivity.showToast(R.string.update_error)
                    else -> this@DeviceMoreActivity.showToast(R.string.cook_error)
                }
            }
        })
    }

    /**
     * Delivered on the main thread while registered. Each event opens a new notice whose text
     * buildUpdateMessage makes from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(
                this,
                buildUpdateMessage(event)).show()
    }

    /**
     * Successes and failures each get their own toast. For example, a success list [a, b] gives
     * "a,b" followed by the success text. A result with both lists non-empty shows two toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (event.successList.isNotEmpty()) {
            showToast(msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            showToast(msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    /**
     * Acts only for this MAC: false shows a send-failed toast, while true reuses the single
     * injected dialog with a pad-specific or default message and marks UserInfo as updating.
     */
    override fun setLoginFlag(mac: String, flag: Boolean) {
        if (this.mac == mac) {
            if (!flag) {
                showToast(R.string.send_failed)
            } else {
                if (UserInfo.device.type.isPadDevice()) mCheckDialog.setMessage(
                        getString(
                                R.string.send_sure_msg1))
                else mCheckDialog.setMessage(getString(R.string.send_sure_msg))
                mCheckDialog.show()
                UserInfo.update = true
            }
        }
    }

    /**
     * Stores the latest DTU version and rechecks the DTU flag, with no MAC check and no label
     * change.
     */
    override fun onAccountError(version: String) {
        latestDtuVersion = version
        refreshUpdateFlag(2)
    }

    /**
     * Stores the current DTU version for this MAC only, rechecks the flag and shows the version in
     * its label.
     */
    override fun onAccountSet(mac: String, version: String) {
        if (this.mac == mac) {
            dtuVersion = version
            refreshUpdateFlag(2)
            dtuVersionTv.text = version
        }
    }

    /**
     * Stores the current MCU version without a MAC check, rechecks the flag and shows the version
     * in its label.
     */
    override fun onSmsSent(version: String) {
        mcuVersion = version
        refreshUpdateFlag(1)
        mcuVersionTv.text = version
    }

    /**
     * Stores the latest MCU version and rechecks the MCU flag; no label shows the latest version.
     */
    override fun onPasswordError(version: String) {
        latestMcuVersion = version
        refreshUpdateFlag(1)
    }

    override fun onLoginSuccess2(mac: String, version: String) {
        if (this.mac == mac) {
            mcuVersion = version
            refreshUpdateFlag(1)
            mcuVersionTv.text = version
        }
    }

    /**
     * Stores the current DTU version without a MAC check, rechecks the flag and updates the label.
     */
    override fun onLoginFailed(version: String) {
        dtuVersion = version
        refreshUpdateFlag(2)
        dtuVersionTv.text = version
    }

    override fun hideLoading() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Ignored for other MACs. Going online repeats the four version requests from initView, so
     * versions are fetched again after a reconnect, while going offline only records the flag.
     */
    override fun onToggle(mac: String, online: Boolean) {
        if (this.mac == mac) {
            mPresenter.online = online
            if (online) {
                mPresenter.queryDtuVersion(deviceType, mac)
                mPresenter.queryMcuVersion(deviceType, mac)
                mPresenter.requestMcuVersion()
                mPresenter.requestDtuVersion()
            }
        }
    }

    /**type: 1 MCU  2 DTU */
    fun refreshUpdateFlag(type: Int) {
        // Type 1 handles MCU, and any other value handles DTU. If either version is still "0.0",
        // the flag is cleared and the icon is left as it is. Example: current "2.3" and latest
        // "2.3.1" compare as [2, 3, 0] against [2, 3, 1], so the result is above 0 and the icon
        // and flag are set.
        if (type == 1) {
            if (mcuVersion == "0.0" || latestMcuVersion == "0.0") {
                hasMcuUpdate = false
                return
            }
            // Versions compare part by part as numbers, so "1.10" ranks above "1.9". A part that is
            // not numeric counts as 0.
            if (compareVersions(latestMcuVersion, mcuVersion) > 0) {
                mcuIv.setVisible(true)
                hasMcuUpdate = true
            } else {
                mcuIv.setVisible(false)
                hasMcuUpdate = false
            }
        } else {
            // Same rule as the MCU branch, using the DTU pair and dtuIv.
            if (dtuVersion == "0.0" || latestDtuVersion == "0.0") {
                hasDtuUpdate = false
                return
            }
            if (compareVersions(latestDtuVersion, dtuVersion) > 0) {
                dtuIv.setVisible(true)
                hasDtuUpdate = true
            } else {
                dtuIv.setVisible(false)
                hasDtuUpdate = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keep both @Subscribe handlers active
        // only while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}

/** Compares two versions part by part as numbers, e.g. "1.10" above "1.9"; a part that is not numeric counts as 0. */
internal fun compareVersions(a: String, b: String): Int {
    // Each side is trimmed, split on dots and mapped to ints; for example, " 1.2b " becomes [1,
    // 0].
    val x = a.trim().split(".").map { it.trim().toIntOrNull() ?: 0 }
    val y = b.trim().split(".").map { it.trim().toIntOrNull() ?: 0 }
    // The shorter list is padded with zeros, so "1.0" against "1" returns 0; the first part that
    // differs decides the sign.
    for (i in 0 until maxOf(x.size, y.size)) {
        val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
        if (c != 0) return c
    }
    return 0
}
