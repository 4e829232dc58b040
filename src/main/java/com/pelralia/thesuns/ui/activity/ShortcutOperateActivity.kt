/*
 * Lets the user set a duration on three number wheels for the device in UserInfo, or shows a fixed
 * countdown, then asks for confirmation before opening ShortcutOperateSureActivity. The settings
 * come from UserInfo.operateData: initData reads them once when the screen is built, and
 * onNewIntent reads the time limits again. KneadPresenter reports device status and online state
 * back through the DeviceSettingView callbacks. Those callbacks fill deviceStatus and the
 * presenter's online flag, which the start button checks. setupTimeWheels fills the wheels, and
 * its selection listeners call updateMinuteWheels and updateSecondWheels so the wheels never offer
 * a time past the maximum.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.view.KeyEvent
import app.common.ext.setVisible
import app.common.ext.showToast
import app.common.ext.singleClick
import app.common.ext.startActivity
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import app.view.DeviceSettingView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.KneadPresenter
import app.device.util.CommonUtils
import kotlinx.android.synthetic.main.activity_shortcut_operate.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ShortcutOperateActivity : BaseActivity(), DeviceSettingView {

    /**
     * Kodein.lazy builds each binding on first use, and singleton keeps one presenter and one
     * confirmation dialog for this activity's container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<KneadPresenter>() with singleton { KneadPresenter(this@ShortcutOperateActivity) }
        bind<RemindTwoButtonDialog>() with singleton {
            val title = getString(R.string.send_device_msg)
            RemindTwoButtonDialog(this@ShortcutOperateActivity, title, getString(R.string.water_sure_title)).apply {
                setSure(getString(R.string.affirm))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shortcut_operate
    }

    private val mPresenter by instance<KneadPresenter>()
    private val mDialog by instance<RemindTwoButtonDialog>()
    /**
     * Stays 0 until saveValue reports the current device's status, so the start button shows
     * cook_error until then.
     */
    private var deviceStatus: Int = 0
    private var maxTime = 0
    private var control = true
    private var right = false

    /**
     * Attaches the view first so that replies to the topic subscription and the query can reach
     * saveValue and onToggle.
     */
    override fun initView() {
        mPresenter.attachView(this)
        UserInfo.run {
            mPresenter.subscribeSysTopic(device.type, device.mac)
            mPresenter.sendTempQuery(device.type, device.mac)
        }
    }

    override fun initData() {
        backIv.singleClick {
            startActivity(DeviceDetailActivity::class.java)
        }
        //开始按钮
        beginBt.singleClick {
            // Checks the online flag before the device status; it is kept current by onToggle.
            if (!mPresenter.online) {
                showToast(R.string.mqtt_net_error)
            } else {
                when (deviceStatus) {
                    6 -> {
                        showToast(R.string.download_msg)
                    }
                    7 -> {
                        showToast(R.string.update_error)
                    }
                    // Only status 5 lets the user go ahead. Statuses 6 and 7 each show their own
                    // toast, and every other status shows cook_error.
                    5 -> {
                        // Without wheels (control false) the duration is the fixed maxTime from
                        // operateData.
                        var time = maxTime
                        if (control) {
                            val hour: String = hourWv.selectedItemData as String
                            val minute: String = minuteWv.selectedItemData as String
                            val second: String = secondWv.selectedItemData as String
                            // Each wheel item is a numeric string. For example, "01", "30", "05"
                            // gives 3600 + 1800 + 5 = 5405 seconds.
                            time = hour.toInt() * 3600 + minute.toInt() * 60 + second.toInt()
                        }
                        // A zero time is refused unless isRight is set.
                        if (!right && time == 0) {
                            showToast(R.string.time_null_error)
                        } else {
                            // The chosen duration goes into shared UserInfo state before the
                            // dialog opens, so the next activity can read it.
                            UserInfo.operateData.currentTime = time
                            // The listener is set again on every tap because the dialog is a
                            // shared singleton.
                            mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                                override fun onYesButtonClick() {
                                    startActivity(ShortcutOperateSureActivity::class.java)
                                }
                            })
                            mDialog.show()
                        }
                    }
                    else -> {
                        showToast(R.string.cook_error)
                    }
                }
            }
        }
        val operateData = UserInfo.operateData
        mTitleTv.setText(operateData.titleText)
        // The inner getString fills the begin_msg format with the operation's type name. The outer
        // String.format gets no arguments.
        beginBt.text = String.format(getString(R.string.begin_msg, getString(operateData.typeName)))
        hintMsg.setText(operateData.showMsg)
        backIv.setImageResource(R.drawable.common_nav_icon_back1)
        mDialog.setTitleMsg(String.format(getString(R.string.control_sure_title1), getString(operateData.typeName)))
        // Exactly one of the wheel layout and the countdown layout is shown, chosen by
        // operateData.control.
        controlRl.setVisible(operateData.control)
        contentRl.setVisible(!operateData.control)
        maxTime = operateData.maxTime
        control = operateData.control
        right = operateData.isRight
        if (control) {
            setupTimeWheels(
                operateData.maxHour,
                operateData.maxMinute,
                operateData.minHour,
                operateData.minMinute,
                operateData.maxSecond,
                operateData.minSecond,
                operateData.showTime
            )
        } else {
            // The countdown view takes milliseconds, so maxTime in seconds is multiplied by 1000.
            // The progress view runs from 0 to maxTime.
            val count = operateData.maxTime
            countDownload1.updateShow(count * 1000L)
            countDownloadView.maxValue = count
            countDownloadView.currentValue = 0
        }
        // Draws the wifi icon from the presenter's current online flag before any presenter
        // callback arrives.
        UserInfo.run {
            onToggle(device.mac, mPresenter.online)
        }
    }

    /**
     * Ignores reports for other devices. For the current device it updates both the icon and the
     * flag that the start button reads.
     */
    override fun onToggle(mac: String, online: Boolean) {
        if (UserInfo.device.mac == mac) {
            wifiIv.setImageResource(
                if (online) {
                    R.drawable.device_wifi_online
                } else {
                    R.drawable.device_wifi_offline
                }
            )
            mPresenter.online = online
        }
    }

    override fun onRetry() {
    }

    override fun onDeviceMessage(mac: String) {
    }

    override fun setDeviceSetting(mac: String, setting: Int) {
    }

    override fun setDeviceParams(mac: String, param1: Int, flag: Boolean, param2: Int) {
    }

    /**
     * Keeps the status only when the MAC matches UserInfo.device, so messages from other devices
     * on the topic cannot change it.
     */
    override fun saveValue(mac: String, deviceStatus: Int) {
        if (UserInfo.device.mac == mac) {
            this.deviceStatus = deviceStatus
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun setDeviceMode(mac: String, ignore: Boolean, pwmMode: Int) {
    }

    /**
     * Back opens DeviceDetailActivity instead of finishing. Returning true stops the default back
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reloads the time limits and the right flag from operateData. Titles and texts set in
     * initData are left as they were.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val operateData = UserInfo.operateData
        with(operateData) {
            this@ShortcutOperateActivity.maxTime = maxTime
            this@ShortcutOperateActivity.control = control
            this@ShortcutOperateActivity.right = isRight
            if (this@ShortcutOperateActivity.control) {
                setupTimeWheels(
                    maxHour,
                    maxMinute,
                    minHour,
                    minMinute,
                    maxSecond,
                    minSecond,
                    showTime
                )
            }
        }
    }

    /**
     * selectedMinuteIndex is a wheel position, not a minute value. Position 0 is the lowest
     * minute, where minSecond can apply.
     */
    private fun updateSecondWheels(
        maxHour: Int, maxMinute: Int, minMinute: Int, maxSecond: Int,
        minSecond: Int, selectedMinuteIndex: Int
    ) {
        // This narrows the seconds only when the selected hour equals maxHour; every other
        // hour gets the full 0..59 seconds.
        if ((hourWv.selectedItemData as String).toInt() == maxHour) {
            // Only at the maximum hour and the maximum minute is the second wheel capped at
            // maxSecond.
            if ((minuteWv.selectedItemData as String).toInt() == maxMinute) {
                if (maxSecond > 0) {
                    val secondList = CommonUtils.instance.buildNumberList(maxSecond, minSecond)
                    secondWv.data = secondList
                } else {
                    val secondList = listOf("00")
                    secondWv.data = secondList
                }
            } else if (selectedMinuteIndex == 0) {
                if (maxSecond > 0) {
                    val secondList = CommonUtils.instance.buildNumberList(59, minSecond)
                    secondWv.data = secondList
                } else if (minSecond > 0) {
                    val secondList = CommonUtils.instance.buildNumberList(59, minSecond)
                    secondWv.data = secondList
                } else {
                    val secondList = CommonUtils.instance.buildNumberList(59)
                    secondWv.data = secondList
                }
            } else {
                val secondList = CommonUtils.instance.buildNumberList(59)
                secondWv.data = secondList
            }
        } else {
            val secondList = CommonUtils.instance.buildNumberList(59)
            secondWv.data = secondList
        }
    }

    /**
     * selectedHourIndex is a position counted from minHour, so minHour plus the index gives the
     * hour value.
     */
    private fun updateMinuteWheels(
        maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int, maxSecond: Int,
        selectedHourIndex: Int
    ) {
        // At the maximum hour, the minute wheel is capped at maxMinute, or shows only "00" when
        // maxMinute is 0.
        if (minHour + selectedHourIndex == maxHour) {
            if (maxMinute > 0) {
                // The minMinute floor applies only when the maximum hour is also the first hour on
                // the wheel.
                if (minMinute > 0 && selectedHourIndex == 0) {
                    minuteWv.data = CommonUtils.instance.buildNumberList(maxMinute, minMinute)
                } else
                    minuteWv.data = CommonUtils.instance.buildNumberList(maxMinute)
            } else {
                minuteWv.data = listOf("00")
            }
            // The second wheel is rebuilt against the minute still selected, so changing the hour
            // also caps the seconds when the minute is at maxMinute.
            if ((minuteWv.selectedItemData as String).toInt() == maxMinute) {
                if (maxSecond > 0) {
                    secondWv.data = CommonUtils.instance.buildNumberList(maxSecond)
                } else
                    secondWv.data = listOf("00")
            } else {
                secondWv.data = CommonUtils.instance.buildNumberList(59)
            }
        } else if (selectedHourIndex == 0) {
            if (minMinute > 0) {
                minuteWv.data = CommonUtils.instance.buildNumberList(59, minMinute)
                secondWv.data = CommonUtils.instance.buildNumberList(59)
            } else {
                secondWv.data = CommonUtils.instance.buildNumberList(59)
                minuteWv.data = CommonUtils.instance.buildNumberList(59)
            }
        } else {
            secondWv.data = CommonUtils.instance.buildNumberList(59)
            minuteWv.data = CommonUtils.instance.buildNumberList(59)
        }
    }

    /**
     * Fills the wheels, selects the default time defaultSecond, and attaches listeners that keep
     * the lower wheels within range as the user scrolls.
     */
    private fun setupTimeWheels(
        maxHour: Int, maxMinute: Int, minHour: Int, minMinute: Int, maxSecond: Int,
        minSecond: Int, defaultSecond: Int
    ) {
        // Wheel positions are used as value minus the minimum throughout, so position 0 stands for
        // minHour.
        hourWv.data = CommonUtils.instance.buildNumberList(maxHour, minHour)
        minuteWv.data = CommonUtils.instance.buildNumberList(maxMinute, minMinute)
        // With at least one whole hour available, the minute wheel first gets the full 0..59
        // range. The list set on the line above is replaced.
        if (maxHour > 0) {
            minuteWv.data = CommonUtils.instance.buildNumberList(59, 0)
        } else {
            //设置最大值
            minuteWv.data = CommonUtils.instance.buildNumberList(maxMinute, minMinute)
        }

        // The seconds are capped at maxSecond only when the limit is less than a minute. Otherwise
        // all 60 values are offered.
        if (maxHour > 0 || maxMinute > 0) {
            secondWv.data = CommonUtils.instance.buildNumberList(59, 0)
        } else {
            //设置最大值
            secondWv.data = CommonUtils.instance.buildNumberList(maxSecond, minSecond)
        }

        // The hour is selected before updateMinuteWheels runs, since that method reads the
        // selected minute.
        val hours = CommonUtils.instance.toHours(defaultSecond) - minHour
        hourWv.setSelectedItemPosition(hours)
        val minutes =
            CommonUtils.instance.toMinutesPart(defaultSecond) - minMinute
        val seconds =
            CommonUtils.instance.toSecondsPart(defaultSecond)
        // Applies the limits for the default hour and minute, which the full lists above do not
        // do.
        updateMinuteWheels(
            maxHour,
            maxMinute,
            minHour,
            minMinute,
            maxSecond,
            hours
        )
        updateSecondWheels(
            maxHour,
            maxMinute,
            minMinute,
            maxSecond,
            minSecond,
            minutes
        )

        // Stopping the wheels from cycling stops the limit lists from wrapping past their ends.
        hourWv.isCyclic = false
        minuteWv.isCyclic = false
        secondWv.isCyclic = false

        // With no whole hours the hour wheel cannot change, so it gets no listener.
        if (maxHour > 0) {
            hourWv.setOnItemSelectedListener { _, _, position ->
                updateMinuteWheels(
                    maxHour,
                    maxMinute,
                    minHour,
                    minMinute,
                    maxSecond,
                    position
                )
            }
        }
        // Only the seconds depend on the minute, so this listener rebuilds only the second wheel.
        minuteWv.setOnItemSelectedListener { _, _, position ->
            updateSecondWheels(
                maxHour,
                maxMinute,
                minMinute,
                maxSecond,
                minSecond,
                position
            )
        }

        // The default selection is set again after the lists are rebuilt. For example, 5405 s with
        // all minimums 0 gives positions 1, 30 and 5.
        val time = defaultSecond
        hourWv.setSelectedItemPosition(time / 3600 - minHour)  //时
        val allSeconds = time % 3600
        minuteWv.setSelectedItemPosition(allSeconds / 60 - minMinute)  //分
        secondWv.setSelectedItemPosition(allSeconds % 60 - minSecond)  //秒
    }
}
