/*
 * Confirms a timed cook for the current device and hands off to the timer screen. In initView it
 * subscribes to the device's online topic, queries the work mode and sends the intent's parameters
 * as a set payload tagged with a fixed sequence number. The presenter then calls back through the
 * TimerSettingView methods. A failed set result with that sequence shows a toast, and the first
 * time value for this device forwards the same extras to SingleTimeConcolActivity. EventBus events
 * reach the screen only between onStart and onStop.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mqtt.model.TimeStartBean
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.TimeValueBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.ui.activity.BaseSureActivity

import app.view.cook.TimerSettingView
import app.cook.presenter.TimeChoosePresenter
import app.device.util.CommonUtils
import app.device.util.DeviceMqttManager
import app.common.ext.showToast
import kotlin.properties.Delegates
import org.kodein.di.Kodein

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleTimeSureActivity : BaseSureActivity(), TimerSettingView {

    /**
     * Both notNull delegates throw IllegalStateException if read before initView assigns them.
     */
    private var mPresenter: TimeChoosePresenter by Delegates.notNull()
    private var timeData: TimeValueBean by Delegates.notNull()
    private var deviceMac = ""
    private var productId = ""
    private var menuName = ""
    private var paramList: ArrayList<ParamBean>? = null
    private var paramsJson = ""
    private var deviceStatus = 0
    // Sequence number identifying the set command sent from this screen
    private val sequenceNumber = 66666
    /**
     * While this stays 0, setTimeValue may navigate and showSetResult may report failures; after
     * the single navigation both stop acting.
     */
    private var navigateCount = 0

    override val kodein: Kodein = Kodein.lazy { }


    /**
     * Any callback for this device closes the screen, whatever the checked flag says.
     */
    override fun setItemChecked(mac: String, checked: Boolean) {
        if (mac == deviceMac) {
            finish()
        }
    }

    override fun onToggle(mac: String, checked: Boolean) {
        if (deviceMac == mac) {
            findViewById<ImageView>(R.id.netIv).setImageResource(CommonUtils.getWifiIcon(checked))
        }
    }

    /**
     * Compares against UserInfo.device.mac instead of deviceMac; initView copies one into the
     * other, so they match unless UserInfo.device changes later.
     */
    override fun saveValue(mac: String, status: Int) {
        if (UserInfo.device.mac == mac) {
            deviceStatus = status
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Success and error lists each produce their own toast, so a mixed result shows two
        // messages.
        if (event.successList.isNotEmpty()) {
            showToast(
                msgStr =
                event.successList.joinToString(",")
                        + this@SingleTimeSureActivity.getString(R.string.download_success),
                duration = 1
            )
        }
        if (event.errorList.isNotEmpty()) {
            showToast(
                msgStr =
                event.errorList.joinToString(",")
                        + this@SingleTimeSureActivity.getString(R.string.download_failed),
                duration = 1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each MessageEvent opens a new dialog, so repeated events stack dialogs.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun showNextMenu(info: NextMenuInfoBean) {

    }

    override fun showTimeStart(mac: String, data: TimeStartBean) {
    }

    override fun setTimeValue(mac: String, timeSeconds: Int, isTimeFinish: Boolean) {
        // The first time value for this device opens the timer screen with the same name,
        // parameters and time extras, then closes this one. Without a parameter list the non-null
        // assertion throws.
        if (mac == deviceMac && navigateCount == 0) {
            Intent(this, SingleTimeConcolActivity::class.java).apply {
                putExtra("data", paramList!!)
                putExtra("time", timeData)
                putExtra("name", menuName)
                startActivity(this)
                finish()
            }
            navigateCount++
        }
    }

    override fun setNumberValue(mac: String, value: Int) {
    }

    override fun showSetResult(result: SetResultBean) {
        // Only results carrying this screen's sequence count, so replies to other senders' set
        // commands are ignored.
        if (result.data.sequence == sequenceNumber && navigateCount == 0 &&
            !CommonUtils.allResultsSucceeded(result)
        ) {
            showToast(R.string.set_device_failed)
        }
    }

    override fun showEmpty() {

    }

    override fun hideLoading() {

    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        startTimer()
        mPresenter = TimeChoosePresenter(this)
        deviceMac = UserInfo.device.mac
        productId = UserInfo.device.productId
        mPresenter.attachView(this)
        // The topic has two placeholders, filled with productId and then deviceMac.
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, deviceMac)
        mPresenter.sendWorkModeQuery(productId, deviceMac)
        // Takes the presenter's current state as the starting status; saveValue replaces it when a
        // status for this device arrives.
        deviceStatus = mPresenter.deviceState
        menuName = intent.getStringExtra("name") ?: ""
        // If the cast gives null, no payload is built or sent, and onRecentClick with status 0
        // does nothing.
        paramList = intent.getSerializableExtra("data") as? ArrayList<ParamBean>
        timeData = intent.getSerializableExtra("time") as TimeValueBean
        paramList?.let {
            // The parameters must include a cook_mode entry whose value parses as an Int;
            // otherwise the non-null assertion or toInt throws.
            mPresenter.cookMode = it.firstOrNull { it.name == "cook_mode" }!!.value.toInt()
            // The payload is kept in paramsJson so onRecentClick can resend exactly what was first
            // sent.
            paramsJson = DeviceMqttManager.buildSetPayload(it, sequenceNumber)
            mPresenter.sendData(paramsJson, productId, deviceMac)
        }
        findViewById<TextView>(R.id.mTitleTv).text = menuName
    }

    override fun onRecentClick() {
        // Being offline always stops here with a network toast, before the device status is
        // checked.
        if (!mPresenter.online) {
            showToast(R.string.mqtt_net_error)
            return
        }
        // Status 0 republishes the stored payload with a timeout. Statuses 6 and 7 show the
        // download and update messages, and any other status shows the cook error.
        when (deviceStatus) {
            0 -> paramList?.let {
                mPresenter.publishWithTimeout(productId, deviceMac, paramsJson)
            }
            6 -> showToast(R.string.download_msg)
            7 -> showToast(R.string.update_error)
            else -> showToast(R.string.cook_error)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
