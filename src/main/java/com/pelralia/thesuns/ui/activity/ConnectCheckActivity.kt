/*
 * Waits for the device stored in UserInfo to connect. On start it records that device's type and
 * MAC, sends the presenter's temp query and add request, and starts a 15-second countdown that
 * keeps the retry row disabled. The presenter answers through the ConnectionView callbacks. A
 * connected event for the matching MAC starts one device check, and a failed connection or a
 * disconnect opens an error or result screen. The pendingCheck guard goes back to zero on save,
 * disconnect, error and resume, so the next connected event can check again.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.mvp.model.bean.InfoBean
import com.pelralia.thesuns.mvp.model.bean.InfoBean.InfoDataBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.device.util.CommonUtils
import app.device.util.LambdaTickListener
import app.device.util.TimerHolder
import app.device.util.TimerObserver
import app.presenter.AddDevicePresenter2
import app.view.ConnectionView
import app.view.util.ViewUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import io.reactivex.Observable
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_connect_check.*

class ConnectCheckActivity : BaseActivity(), View.OnClickListener, ConnectionView {

    // Lazily binds a single presenter built with this activity; mPresenter resolves it on first
    // access.
    override val kodein: Kodein = Kodein.lazy {
        bind<AddDevicePresenter2>() with singleton { AddDevicePresenter2(this@ConnectCheckActivity) }
    }
    val mPresenter: AddDevicePresenter2 by instance()

    private var connectMac = ""
    private var connectType = ""
    // 0 means no device check is outstanding; after checkDevice it becomes 1, so repeated
    // connected events don't issue duplicate checks.
    private var pendingCheck = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_connect_check
    }

    override fun initView() {
        mPresenter.attachView(this)
        connectType = UserInfo.device.type
        connectMac = UserInfo.device.mac
        mTitleTv.setText(R.string.wait_check)
        if (ViewUtils.isConnectType(UserInfo.device.type)) {
            checkTv.setText(R.string.check_connect_msg)
        }
        backIv.setOnClickListener(this)
        recentLayout.setOnClickListener(this)
        ViewUtils.setThrottledClick(helpTv, this)
        mPresenter.sendTempQuery(connectType, connectMac)
        mPresenter.addDevice(connectType, connectMac, CommonUtils.instance.getUserNameDisplay())
        startCountdown()
    }

    override fun initData() {

    }

    override fun onToggle(mac: String, onOff: Boolean) {
        // Callbacks compare the incoming MAC with connectMac so events for other devices are
        // ignored.
        if (connectMac == mac) {
            mPresenter.online = onOff
        }
    }

    override fun saveValue(mac: String, value: Int) {

    }

    override fun onSaved() {
        pendingCheck = 0
    }

    override fun onDisconnected() {
        val bundle = HashMap<String, String>()
        bundle["type"] = (1).toString()
        ViewUtils.startActivityWithMap(this, ConnectResultActivity::class.java, bundle)
        pendingCheck = 0
    }

    override fun onDeviceConnected(mac: String, isConnected: Boolean) {
        if (connectMac == mac) {
            if (isConnected) {
                // Only the first connected event after a reset starts the check; later ones are
                // ignored until pendingCheck returns to 0.
                if (pendingCheck == 0) {
                    mPresenter.checkDevice(UserInfo.addDeviceInfo.sn)
                    pendingCheck ++
                }
            } else {
                // A failed connection for this MAC opens DeviceConnectActivity with type 2 and the
                // 1007 network error text.
                val intent = Intent(this, DeviceConnectActivity::class.java)
                intent.putExtra("type", 2)
                intent.putExtra("content", getString(R.string.distribution_network_error_1007))
                startActivity(intent)
            }
        }
    }

    fun setRecentEnabled(enabled: Boolean) {
        recentLayout.isEnabled = enabled
        recentBtn.isEnabled = enabled
        timeTv.isEnabled = enabled
    }

    /**
     * 启动倒计时
     */
    fun startCountdown() {
        timeTv.text = ""
        setRecentEnabled(false)
        // Disposes any held timer before starting a new one, so restarting from the retry row
        // doesn't leave two countdowns writing timeTv.
        TimerHolder.disposable?.let {
            it.dispose()
            TimerHolder.disposable = null
        }
        // Ticks start at once and repeat every second; bindToLifecycle ends the stream with the
        // activity, and ticks are observed on the main thread because they update views.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TimerObserver(LambdaTickListener { x ->
                    val second = 15 - x.toInt()
                    // Tick x counts from 0, so the label runs 15s, 14s and on down to 0s; at x =
                    // 15 the held timer is disposed and the retry row is enabled again.
                    timeTv.text = "${second}s"
                    if (second == 0) {
                        TimerHolder.disposable?.let {
                            it.dispose()
                            TimerHolder.disposable = null
                        }
                        timeTv.text = ""
                        setRecentEnabled(true)
                    }
                }))
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, type: Int) {
        // Ignores the passed message and shows a generic network toast, then clears the guard so a
        // later connected event retries the check.
        ViewUtils.showToast(this, R.string.net_error)
        pendingCheck = 0
    }

    override fun onRetry() {

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.backIv -> finish()
            R.id.recentLayout -> {
                // Retry repeats the add request and restarts the countdown; the row can be tapped
                // only after the countdown has re-enabled it.
                mPresenter.addDevice(connectType, connectMac, CommonUtils.instance.getUserNameDisplay())
                startCountdown()
            }
            R.id.helpTv -> {
                // With no help entries nothing opens; otherwise each key/value pair becomes a
                // visible InfoDataBean in the help list.
                if (UserInfo.appUses.isNullOrEmpty()) {
                    return
                }
                val list = ArrayList<InfoDataBean>()
                UserInfo.appUses.forEach { item ->
                    val id = item.key
                    val content = item.value
                    list.add(InfoDataBean(id, content, true))
                }
                ViewUtils.startActivityWithExtra(this@ConnectCheckActivity, InfoListActivity::class.java, "content", InfoBean(getString(R.string.use_help), list))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Coming back to this screen clears the guard so a connected event can start a new check.
        pendingCheck = 0
    }
}
