/*
 * Abstract base for the single-channel device detail screen. It routes taps on the state text and
 * right icon to subclass hooks. It also shows EventBus download results as toasts and message
 * events as a reminder dialog. Events arrive on the main thread and only between onStart and
 * onStop.
 */
package com.pelralia.thesuns.ui.activity

import android.graphics.Color
import android.view.View
import com.pelralia.thesuns.utils.StatusBarHelper
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.common.ext.singleClick as click
import app.common.ext.showToast as showShortToast
import kotlinx.android.synthetic.main.single_activity_device_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 单路产品详情页面
 */
abstract class SingleBaseDeviceDetailActivity : BaseActivity(), View.OnClickListener {

    var stateCode = 0

    var modeCode = 0

    override fun getLayoutId(): Int {
        return R.layout.single_activity_device_detail
    }

    override fun onRetry() {

    }

    override fun initView() {
        // The state text's listener is set in initView and the right icon's in initData, so both
        // are live only after the base class calls both.
        stateTv.click(clickAction = this)
    }

    override fun initData() {
        rightIv.click(clickAction = this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.stateTv -> finishPage()
            R.id.rightIv -> onDeleteAction()
        }
    }

    /**
     * 状态文字点击
     */
    abstract fun finishPage()

    /**
     * 右侧图标点击
     */
    abstract fun onDeleteAction()

    /**
     * @param event: DownloadResult实例
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Names are comma-joined before the status text, so ["a", "b"] gives "a,b" followed by the
        // download success string.
        if (event.successList.isNotEmpty()) {
            showShortToast(msg = event.successList.joinToString(",")+getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            showShortToast(msg = event.errorList.joinToString(",")+getString(R.string.download_failed), duration = 1)
        }
    }

    /**
     * @param event: MessageEvent实例
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new dialog is shown for each event, so several events can stack dialogs.
        val remind = RemindDialog(this, buildUpdateMessage(event))
        remind.show()
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume so the bar color is set again when returning to this screen.
        StatusBarHelper.setStatusBarColor(this, Color.BLACK, 0f, !StatusBarHelper.isDarkMode())
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so no events reach a stopped screen.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
