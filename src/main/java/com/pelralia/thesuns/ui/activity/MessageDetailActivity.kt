/*
 * Displays one message passed in the intent extras, showing its content and time. While started,
 * it listens on the default EventBus for download results and message events. Download results
 * become toasts listing the names that succeeded and failed, and a MessageEvent opens a
 * RemindDialog built from buildUpdateMessage. Registration happens in onStart and is undone in
 * onStop, so events posted while the screen is stopped are not delivered here.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.device.util.CommonUtils
import app.view.util.ViewUtils.showToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun initData() {
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.message_detail)

        CommonUtils.applyShadow(
            15,
            this,
            findViewById<TextView>(R.id.msgTv)
        )
    }

    override fun initView() {
        intent?.let {
            it.extras?.let {
                val title = it.getString("title")
                val content = it.getString("content")
                val time = it.getString("time")

                findViewById<TextView>(R.id.msgTv).text = content
                findViewById<TextView>(R.id.timeTv).text = time
            }
        }

        findViewById<ImageView>(R.id.backIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Both lists are checked separately, so a result with successes and failures shows two
        // toasts. Each joins its names with commas, e.g. ["a","b"] gives "a,b" followed by the
        // download_success text.
        if (!event.successList.isEmpty()) {
            showToast(this, text = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            showToast(this, text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Must stay paired with the unregister in onStop, because registering the same subscriber
        // twice makes EventBus throw.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onRetry() {

    }
}
