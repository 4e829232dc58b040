/*
 * Base screen for a device detail page: it inflates the device detail layout, sends taps on the
 * more icon and the state text to two abstract hooks that subclasses fill in, and shows EventBus
 * download results and message events to the user. EventBus events only arrive between onStart and
 * onStop, because registration is tied to those two callbacks.
 */
package com.pelralia.thesuns.ui.activity.base

import android.graphics.Color
import android.view.View
import app.common.ext.showToast
import app.common.ext.singleClick
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import com.pelralia.thesuns.utils.StatusBarHelper
import kotlinx.android.synthetic.main.activity_device_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseDeviceDetailActivity: BaseActivity(), View.OnClickListener {

    protected var mode = 0
    protected var status = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_device_detail
    }

    override fun initView() {
        stateTv.singleClick(this)
    }

    override fun initData() {
        moreIv.singleClick(this)
    }

    override fun onRetry() {

    }

    /**
     * Both clicks are dispatched by view id; a null view or any other id falls through and does
     * nothing.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.moreIv -> {
                onMoreClick()
            }
            R.id.stateTv -> {
                onPrimaryAction()
            }
        }
    }

    abstract fun onPrimaryAction()

    abstract fun onMoreClick()


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Success and error lists are checked separately, so one result can raise two toasts; for
        // example successes a and b give the text "a,b" followed by the download-success string.
        if (!result.successList.isEmpty()) {
            this.showToast(text = result.successList.joinToString(",") + this.getString(R.string.download_success), duration = 1)
        }

        if (!result.errorList.isEmpty()) {
            this.showToast(text = result.errorList.joinToString(",") + this.getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent){
        // Each event opens a new dialog, with no check for one already on screen.
        RemindDialog(this, buildUpdateMessage(event)).show()
    }

    override fun onResume() {
        super.onResume()
        //设置状态栏
        StatusBarHelper.setStatusBar(this, Color.BLACK, 0f, !StatusBarHelper.isDarkMode())
    }

    override fun onStart() {
        super.onStart()
        //注册EventBus事件
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        //反注册EventBus事件
        EventBus.getDefault().unregister(this)
    }

}
