/*
 * Shows a read-only summary of the current device, taken from UserInfo.device, in a shadowed
 * container. The summary covers the serial, the MAC split into colon-separated pairs and two type
 * labels. Between onStart and onStop the screen is subscribed to the default EventBus on the main
 * thread. A DownloadResult then becomes one or two toasts, and a MessageEvent opens a RemindDialog
 * with the text from buildUpdateMessage.
 */
package com.pelralia.thesuns.ui.activity

import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.device.util.CommonUtils
import kotlinx.android.synthetic.main.activity_device_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_device_info
    }

    override fun initView() {
        backIv.setOnClickListener { finish() }
        snTv.text = UserInfo.device.sn
        // Show the MAC as colon-separated pairs; a trailing odd character is dropped
        val mac = UserInfo.device.mac
        val list = ArrayList<String>()
        // For example, "A1B2C3D4E5F6" (length 12) gives 6 pairs, shown as "A1:B2:C3:D4:E5:F6"; an
        // empty MAC leaves the field blank.
        for (i in 0 until mac.length / 2) {
            list.add(mac.substring(i * 2, i * 2 + 2))
        }
        macTv.text = list.joinToString(":")
        // The isXc51 flag overrides deviceTypeName with the fixed label; nameTv receives
        // deviceType, not the device's name.
        typeTv.text = if (UserInfo.device.isXc51) "XC51" else UserInfo.device.deviceTypeName
        nameTv.text = UserInfo.device.deviceType
        CommonUtils.applyShadow(15, this, contentLl)
    }

    override fun initData() {
        mTitleTv.setText(R.string.device_info)
    }

    override fun onRetry() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // The two lists are checked independently, so one event can raise two toasts, each listing
        // names joined by commas followed by the localized suffix.
        if (event.successList.isNotEmpty()) {
            showToast(
                message = event.successList.joinToString(",") + getString(R.string.download_success),
                check = true
            )
        }
        if (event.errorList.isNotEmpty()) {
            showToast(
                message = event.errorList.joinToString(",") + getString(R.string.download_failed),
                check = true
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps the calls paired; EventBus
        // rejects a second register of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
