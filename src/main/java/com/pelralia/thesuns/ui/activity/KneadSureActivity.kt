/*
 * Confirmation screen for a kneading run. initView reads the current device's mac and type from
 * UserInfo and an int "date" extra, then queries temperature, subscribes to the system topic and
 * sends a knead command through KneadPresenter2. Presenter callbacks are acted on only when their
 * device id matches that mac: they update the wifi icon, store a device status, or, on a
 * successful knead state, open KneadActivity with the returned KneadBean and close this screen.
 * While started, the activity is registered on the default EventBus to show download results and
 * update dialogs.
 */
package com.pelralia.thesuns.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.KneadBean
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.device.util.CommonUtils
import app.presenter.KneadPresenter2
import app.view.CookView
import app.common.ext.showToast
import app.common.ext.startActivity as startActivityWithExtra
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class KneadSureActivity : BaseSureActivity(), CookView {

    /**
     * Read from the "date" intent extra (default 0) and passed unchanged as the third argument of
     * every sendKnead call.
     */
    private var date = 0

    /**
     * Last status reported through saveValue for this device; stays 0 until one arrives, which
     * falls into the else branch of onRecentClick.
     */
    private var status = 0
    private var mac = ""
    private var type = ""

    /**
     * Lazily built container that binds the presenter as a singleton constructed with this
     * activity; the presenter property below is resolved from it.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<KneadPresenter2>() with singleton {
            KneadPresenter2(this@KneadSureActivity)
        }
    }

    private val presenter: KneadPresenter2 by instance()

    override fun setCookFlag(deviceId: String, online: Boolean) {

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun onToggle(deviceId: String, switch: Boolean) {
        // Callbacks can carry any device id, so only the one saved from UserInfo in initView
        // changes this screen.
        if (mac == deviceId) {
            findViewById<ImageView>(R.id.netIv).setImageResource(CommonUtils.getWifiIcon(switch))
        }
    }

    override fun showKneadState(deviceId: String, data: KneadBean, flag: Boolean) {
        if (mac == deviceId) {
            if(flag){
                // The KneadBean is passed on under the key "date", and this screen is finished so
                // back does not return here.
                startActivityWithExtra(KneadActivity::class.java,"date",data)
                finish()
            }else{
                showToast(R.string.set_error)
            }
        }
    }


    override fun initView() {
        startTimer()
        presenter.attachView(this)
        UserInfo.run {
            mac = device.mac
            type = device.type
        }
        // mac and type are set before the three presenter calls below, all of which use them.
        date = intent.getIntExtra("date", 0)
        setTitleRes(R.string.knead_dough)
        presenter.sendTempQuery(type, mac)
        presenter.subscribeSysTopic(type, mac)
        // The same command with the same arguments is resent from onRecentClick when the stored
        // status is 5.
        presenter.sendKnead(mac, type, date, 1, 3)
    }

    override fun saveValue(deviceId: String, status: Int) {
        if(mac == deviceId){
            this.status = status
        }
    }

    override fun onCookError(deviceId: String) {

    }

    override fun onRecentClick() {
        // Checked first so that nothing is sent while the presenter reports offline.
        if (!presenter.online) {
            showToast(R.string.mqtt_net_error)
            return
        }
        // Only status 5 resends the command; 6 and 7 show their own messages, and any other value,
        // including the initial 0, shows the cook error.
        when (status) {
            5 -> {
                presenter.sendKnead(mac, type, date, 1, 3)
            }
            6 -> {
                showToast(R.string.download_msg)
            }
            7 -> {
                showToast(R.string.update_error)
            }
            else -> {
                showToast(R.string.cook_error)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }


    override fun setCookLevel(deviceId: String, level: Int) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Each list is joined with commas, so ["a","b"] is shown as "a,b" followed by the success
        // text.
        if (result.successList.isNotEmpty()) {
            showToast(
                    msg = result.successList.joinToString(",")
                            + getString(R.string.download_success), duration = Toast.LENGTH_LONG)
        }
        if (result.errorList.isNotEmpty()) {
            showToast(
                    msg = result.errorList.joinToString(",")
                            + getString(R.string.download_failed), duration = Toast.LENGTH_LONG)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new dialog is built and shown for every MessageEvent received.
        RemindDialog(this, buildUpdateMessage(event)).show()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // In portrait the state is saved a second time
        if(this.resources.configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            super.onSaveInstanceState(outState)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means the @Subscribe handlers run only
        // while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
