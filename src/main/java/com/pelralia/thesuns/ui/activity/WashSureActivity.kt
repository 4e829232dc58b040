/*
 * Confirms a wash step for the user's current device and hands off to the wash control screen once
 * the device reports back. initView copies the device mac and type from UserInfo, attaches this
 * view to the presenter, then sends a temperature query, a system topic subscription and the knead
 * command. Presenter callbacks come back through the DeviceControlView methods: saveValue keeps
 * the latest status code, updateValue navigates, and onToggle swaps the network icon.
 * onRecentClick reads that stored status to decide between resending and a hint. While started,
 * the screen also shows EventBus download results and update messages.
 */
package com.pelralia.thesuns.ui.activity

import android.widget.ImageView
import app.view.DeviceControlView
import app.presenter.CookDevicePresenter
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.common.ext.startActivity as launchActivity
import app.common.ext.showToast

class WashSureActivity : BaseSureActivity(), DeviceControlView {
    override fun initView() {
        startTimer()
        val userInfo = UserInfo
        // The mac and type must be set before the presenter calls below, because each call
        // receives them as arguments.
        deviceMac = userInfo.device.mac
        deviceType = userInfo.device.type
        presenter.attachView(this)
        presenter.sendTempQuery(deviceType, deviceMac)
        presenter.subscribeSysTopic(deviceType, deviceMac)
        presenter.sendKneadCommand()
        setTitleRes(R.string.wash)
    }

    /**
     * The presenter is a singleton inside this activity's own Kodein container, built with this
     * activity, and is first resolved when initView reaches it.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CookDevicePresenter>() with singleton { CookDevicePresenter(this@WashSureActivity) }
    }
    private val presenter: CookDevicePresenter by instance()
    private var deviceMac = ""
    private var deviceType = ""
    /**
     * Starts at 0, so a tap on recent before any saveValue falls to the else branch and shows
     * cook_error.
     */
    private var statusCode = 0
    /**
     * Guards updateValue so only the first matching update opens WashControlActivity; later
     * updates arriving before the finish takes effect do nothing.
     */
    private var navigateCount = 0

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onToggle(mac: String, on: Boolean) {
        if (deviceMac == mac) {
            findViewById<ImageView>(R.id.netIv).setImageResource(CommonUtils.getWifiIcon(on))
        }
    }

    override fun updateSwitch(mac: String, on: Boolean) {
    }

    override fun updateLevel(mac: String, level: Int) {
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun saveValue(mac: String, statusCode: Int) {
        // Matches against UserInfo directly instead of the deviceMac copy; both hold the same
        // value after initView.
        if (UserInfo.device.mac == mac) {
            this.statusCode = statusCode
        }
    }

    override fun updateValue(mac: String, level: Int, on: Boolean) {
        // Level and on state are ignored; any update for this device triggers the hand-off.
        if (deviceMac == mac && navigateCount == 0) {
            launchActivity(WashControlActivity::class.java)
            finish()
            navigateCount++
        }
    }

    // Resends the command only for status 5; other statuses show a hint instead
    override fun onRecentClick() {
        // The offline check comes first, so no status is examined without a connection.
        if (!presenter.online) {
            showToast(R.string.mqtt_net_error)
            return
        }
        when (statusCode) {
            6 -> showToast(R.string.download_msg)
            7 -> showToast(R.string.update_error)
            5 -> presenter.sendKneadCommand()
            else -> showToast(R.string.cook_error)
        }
    }

    /**
     * 实时监听下载结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Each list is joined with commas and given a suffix, e.g. ["A","B"] becomes "A,B" plus
        // the download_success text; both toasts can appear for one result.
        if (!result.successList.isEmpty()) {
            showToast(successMsg = result.successList.joinToString(",").plus(getString(R.string.download_success)), duration = 1)
        }
        if (!result.errorList.isEmpty()) {
            showToast(successMsg = result.errorList.joinToString(",").plus(getString(R.string.download_failed)), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Every MessageEvent opens a new dialog, with no check for one already showing.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so events reach this screen only while
        // it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
