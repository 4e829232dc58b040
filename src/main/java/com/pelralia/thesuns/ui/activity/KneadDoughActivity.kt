/*
 * Lets the user pick a kneading time for the current device and start it. initView attaches the
 * presenter, reads mac and type from UserInfo, sends a temperature query and subscribes to the
 * system topic. The device callbacks onToggle and saveValue then update the wifi icon and the
 * cached status, but only for the matching mac. The begin button turns the wheel positions into
 * seconds and opens a confirm dialog only when the presenter is online and the status is 5. While
 * started, the screen also shows download results and update messages from EventBus.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindDialog
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import app.module.choose.ChooseModuleOptions
import com.pelralia.thesuns.mqtt.model.DownloadResult
import com.pelralia.thesuns.mqtt.model.MessageEvent
import app.view.BaseDeviceView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.presenter.CommunicationPresenter
import app.common.ext.twoDigits as formatTwoDigits
import app.common.ext.startActivity as launchActivity
import app.common.ext.startActivity as launchActivityWithExtra
import app.common.ext.singleClick as setSingleClickListener
import app.common.ext.showToast
import kotlinx.android.synthetic.main.activity_knead_dough.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

/**
 * 和面
 */
class KneadDoughActivity : BaseActivity(), View.OnClickListener, BaseDeviceView {

    /**
     * Container local to this activity; the presenter is built with this activity, and the
     * two-button dialog gets its texts and confirm label once, on first lookup.
     */
    override val kodein: Kodein = Kodein {
        import(ChooseModuleOptions.chooseModule)
        bind<CommunicationPresenter>() with singleton {
            CommunicationPresenter(this@KneadDoughActivity)
        }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@KneadDoughActivity, getString(R.string.send_device_msg),
                getString(R.string.knead_sure_title)
            ).apply {
                setSure(getString(R.string.affirm))
            }
        }
    }

    /**
     * Both are resolved lazily from the container above, so each is created on first use and then
     * reused for the life of the activity.
     */
    private val mPresenter by instance<CommunicationPresenter>()
    private val mRemindDialog by instance<RemindTwoButtonDialog>()
    /**
     * Filled in initView; mac is compared in every device callback to ignore events for other
     * devices.
     */
    private var mac: String = ""
    private var type: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_knead_dough
    }

    override fun initView() {
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        type = UserInfo.device.type
        mPresenter.sendTempQuery(type, mac)
        mPresenter.subscribeSysTopic(type, mac)
    }

    override fun onRetry() {

    }

    override fun showError(errorMsg: String, msgType: Int) {
    }

    override fun initData() {
        mTitleTv.setText(R.string.knead_dough)
        backIv.setOnClickListener(this)
        beginBt.setSingleClickListener(this)
        // The hour wheel holds only "00", the minute wheel 00–05 and the second wheel 00–59, so
        // the longest choice is 5:59, or 359 seconds.
        hourWv.setData(buildNumberList(0))
        minuteWv.setData(buildNumberList(5))
        secondWv.setData(buildNumberList(59))
        hourWv.setCyclic(false)
        minuteWv.setCyclic(false)
        secondWv.setCyclic(false)
        minuteWv.setOnItemSelectedListener {
                _, _, index ->

        }
        hourWv.setSelectedItemPosition(0)
        minuteWv.setSelectedItemPosition(0)
        secondWv.setSelectedItemPosition(0)
        // The "time" extra is in seconds and the wheel positions equal their values; for example,
        // 125 gives minute position 2 and second position 5.
        intent?.run {
            val time = this.getIntExtra("time", 0)
            val minute = time / 60
            val second = time % 60
            minuteWv.setSelectedItemPosition(minute)
            secondWv.setSelectedItemPosition(second)
        }
    }

    /**
     * Two-digit entries from 0 to [max]; a single "00" entry when [max] is 0.
     */
    fun buildNumberList(max: Int): ArrayList<String> {
        val list = ArrayList<String>()
        if (max == 0) {
            list.add("00")
        } else {
            for (i in 0..max) {
                list.add(formatTwoDigits(i))
            }
        }
        return list
    }

    /**
     * Only updates the wifi icon when the callback's mac matches this screen's device.
     */
    override fun onToggle(mac: String, on: Boolean) {
        if (this.mac == mac) {
            wifiIv.setImageResource(
                if (on) R.drawable.device_wifi_online
                else R.drawable.device_wifi_offline
            )
        }
    }

    /**
     * Stores the status locally and in the presenter's deviceState, which onResume reads back.
     */
    override fun saveValue(mac: String, status: Int) {
        if (this.mac == mac) {
            this.status = status
            mPresenter.deviceState = status
        }
    }

    /**
     * Device state code tested on the begin click: 5 online idle, 6 downloading, 7 upgrading,
     * anything else is treated as cooking. It starts at 0, so a click before any update shows the
     * cooking toast.
     */
    private var status: Int = 0
    private var selectedTime = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                launchActivity(DeviceDetailActivity::class.java)
            }
            R.id.beginBt -> {
                // Minute position times 60 plus second position; positions 3 and 20 give 200
                // seconds, and a total of 0 is rejected with a toast.
                val minute = minuteWv.getSelectedItemPosition() * 60
                val second = secondWv.getSelectedItemPosition()
                selectedTime = minute + second
                if (selectedTime == 0) {
                    showToast(R.string.time_null_error)
                    return
                }
                if (mPresenter.online){
                    when (status) {
                        5 -> {
                            //在线空闲
                            mRemindDialog.show()
                            // The dialog is one shared instance, so each click replaces its
                            // listener; the callback reads selectedTime when yes is pressed.
                            mRemindDialog.setOnDialogButtonClickListener(object :
                                RemindTwoButtonDialog.onDialogButtonClickListener {
                                override fun onYesButtonClick() {
                                    // Passes the total in seconds under the "date" extra.
                                    this@KneadDoughActivity.launchActivityWithExtra(KneadSureActivity::class.java, "date", selectedTime)
                                }
                            })
                        }
                        6 -> {
                            //下载中
                            showToast(R.string.download_msg)
                        }
                        7 -> {
                            //升级中
                            showToast(R.string.update_error)
                        }
                        else -> {
                            //正在烹饪
                            showToast(R.string.cook_error)
                        }
                    }
                }else{
                    showToast(R.string.mqtt_net_error)
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Each non-empty list is joined with commas, has the success or failure text appended, and is
     * shown as its own toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (!result.successList.isEmpty()) {
            val msg = result.successList.joinToString(",") + getString(R.string.download_success)
            showToast(message = msg, showTime = 1)
        }
        if (!result.errorList.isEmpty()) {
            val msg = result.errorList.joinToString(",") + getString(R.string.download_failed)
            showToast(message = msg, showTime = 1)
        }
    }

    /**
     * Back opens DeviceDetailActivity and returns true, so the key is consumed and this activity
     * is not finished here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchActivity(DeviceDetailActivity::class.java)
            return true

        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val message = buildUpdateMessage(event)
        val dialog = RemindDialog(this, message)
        dialog.show()
    }

    /**
     * Uses the same seconds-to-wheel conversion as initData, so a reused instance shows the new
     * time.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            val time = this.getIntExtra("time", 0)
            val minute = time / 60
            val second = time % 60
            minuteWv.setSelectedItemPosition(minute)
            secondWv.setSelectedItemPosition(second)
        }
    }

    /**
     * Reloads the status from the presenter, which saveValue keeps current.
     */
    override fun onResume() {
        super.onResume()
        status = mPresenter.deviceState
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    /**
     * Registered in onStart and unregistered in onStop, so the two subscriber methods only receive
     * events while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
