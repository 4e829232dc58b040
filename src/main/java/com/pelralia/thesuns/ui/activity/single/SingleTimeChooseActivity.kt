/*
 * Lets the user pick a cooking time for one device and confirm it before moving on to
 * SingleTimeSureActivity. initView creates the presenter, subscribes to the device's online topic
 * and asks for the menu entry named by the "id" extra. showNextMenu then fills either three hour,
 * minute and second wheels, which are capped to the menu's min and max bounds, or a fixed
 * countdown display. Pressing the start button checks that the device is online and idle, reads
 * the chosen seconds and writes them into paramsList. It then shows a confirm dialog whose yes
 * button passes the name, parameters and time data on. workStatus and the online flag are kept
 * current by presenter callbacks filtered by deviceMac.
 */
package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.view.View
import android.widget.Checkable
import common.ext.utils.logD as handleSetResult
import common.util.ext.lastClickTime
import app.common.ext.setVisible
import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.mqtt.model.ParamBean
import com.pelralia.thesuns.mqtt.model.SetResultBean
import com.pelralia.thesuns.mqtt.model.TimeStartBean
import app.view.cook.TimerSettingView
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import com.pelralia.thesuns.mvp.model.bean.TimeValueBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.alibaba.fastjson.JSON
import app.cook.presenter.TimeChoosePresenter
import app.device.util.CommonUtils
import app.view.util.ViewUtils
import app.device.util.ErrorToastHelper
import kotlinx.android.synthetic.main.activity_single_time_choose.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList
import kotlin.properties.Delegates

/**
 * Acts as the TimerSettingView for TimeChoosePresenter, and ignores callbacks whose mac differs
 * from deviceMac.
 */
class SingleTimeChooseActivity : BaseActivity(), TimerSettingView {
    private var mPresenter: TimeChoosePresenter by Delegates.notNull()
    /**
     * Read once when the activity is constructed; every mac filter below compares against this
     * value.
     */
    private var deviceMac = UserInfo.device.mac
    private var paramsList = ArrayList<ParamBean>()
    private var navName = ""
    private var defaultTime = 0
    /**
     * Zero is the only state in which the start button goes on to the dialog; any other value
     * shows cook_error.
     */
    private var workStatus = 0
    /**
     * Starts true, so the start button reads the wheels until showNextMenu says otherwise.
     */
    private var isCustomTime = true
    /**
     * Set only in showNextMenu; reading it before the menu arrives throws from Delegates.notNull.
     */
    private var timeData: TimeValueBean by Delegates.notNull()
    private val mRemindDialog: RemindTwoButtonDialog by instance<RemindTwoButtonDialog>()

    /**
     * Lazy, so the dialog is built on first access of mRemindDialog, and the singleton binding
     * gives one dialog per activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@SingleTimeChooseActivity, getString(R.string.send_device_msg),
                getString(R.string.custom_make_title)).apply {
                setSure(getString(R.string.affirm))
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_single_time_choose

    /**
     * Also called from initView with the presenter's current flag, so the icon is right before any
     * update arrives.
     */
    override fun onToggle(mac: String, isOnline: Boolean) {
        if (mac == this.deviceMac) {
            mPresenter.online = isOnline
            wifiIv.setImageResource(
                if (mPresenter.online) R.drawable.device_wifi_online
                else R.drawable.device_wifi_offline)
        }
    }

    /**
     * Updated for this device only; StartClickListener checks this value on each press.
     */
    override fun saveValue(mac: String, value: Int) {
        if (mac == deviceMac) {
            workStatus = value
        }
    }

    override fun setItemChecked(mac: String, value: Boolean) {

    }

    /**
     * Throws if info.data is null. paramsList gets cook_mode and cook_time_s appended here, after
     * start_pause from initData, so a second call would append duplicates.
     */
    override fun showNextMenu(info: NextMenuInfoBean) {
        val data = info.data!!
        mTitleTv.text = data.nvgName
        navName = data.nvgName
        hintMsg.text = data.hint
        beginBt.text = data.actionBtnName
        // Exactly one of the two areas is visible: the wheels for a custom time, or the countdown
        // view for a fixed one.
        controlRl.setVisible(data.timeConfig.customer)
        contentRl.setVisible(!data.timeConfig.customer)
        //工作模式
        val paramBean = data.workModeBtnCfg
        getString(R.string.control_sure_title)
        paramBean.name
        paramsList.add(ParamBean("cook_mode", paramBean.defaultValue ?: "", 1))
        //工作时间
        paramsList.add(ParamBean("cook_time_s", "0", 1))
        isCustomTime = data.timeConfig.customer
        defaultTime = data.timeConfig.defaultValue ?: 0
        if (data.timeConfig.customer) {//自定义显示
            // bounds is JSON holding min and max in seconds; getIntValue yields 0 for a missing
            // key.
            val timeObj = JSON.parseObject(data.timeConfig.bounds)
            val min = timeObj.getIntValue("min")
            val max = timeObj.getIntValue("max")
            val tool = CommonUtils
            val hour = tool.toHours(max)
            val minute = tool.toMinutesPart(max)
            val second = tool.toSecondsPart(max)
            //初始化滚轮数据
            val hours = tool.toHours(min)
            val minutes = tool.toMinutesPart(min)
            val seconds = tool.toSecondsPart(min)
            val defaultTime = data.timeConfig.defaultValue ?: 0
            // Max and min parts are passed in alternating order: max hour, min hour, max minute,
            // min minute, max second, min second.
            timeData = TimeValueBean(hour, hours, minute, minutes, second, seconds, "", true)
            hourWv.setData(tool.buildNumberList(hour, hours))
            minuteWv.setData(tool.buildNumberList(minute, minutes))
            //设置分秒
            if (hour <= 0) {
                minuteWv.setData(tool.buildNumberList(minute, minutes))
            } else {
                minuteWv.setData(tool.buildNumberList(59, 0))
            }
            //设置秒
            if (hour <= 0 && minute <= 0) {
                secondWv.setData(tool.buildNumberList(second, seconds))
            } else {
                secondWv.setData(tool.buildNumberList(59, 0))
            }

            //默认时分秒
            val defaultHour = tool.toHours(defaultTime) - hours
            val defaultMinute = tool.toMinutesPart(defaultTime) - minutes
            val defaultSecond = tool.toSecondsPart(defaultTime)
            // Applies the caps for the default selection before the listeners exist, so the lists
            // match the starting position.
            updateMinuteSecondWheels(hour, minute, hours, minutes, second, defaultHour)
            updateSecondWheel(hour, minute, minutes, second, seconds, defaultMinute)
            hourWv.setCyclic(false)
            minuteWv.setCyclic(false)
            secondWv.setCyclic(false)
            //小时滑动监听
            if(hour > 0){
                hourWv.setOnItemSelectedListener { _, _, position ->
                    updateMinuteSecondWheels(hour, minute, hours, minutes, second, position)
                    updateSecondWheel(hour, minute, minutes, second, seconds, minuteWv.selectedItemPosition)
                }
            }
            //分选中监听
            minuteWv.setOnItemSelectedListener { _, _, position ->
                updateSecondWheel(hour, minute, minutes, second, seconds, position)
            }

            //设置默认选中位置: each wheel at its value's place in its own list
            hourWv.selectedItemPosition = hourWv.data.indexOf(ViewUtils.formatTwoDigits(defaultTime / 3600))
            // Example: defaultTime 3725 gives hour 1, minuteTime 125, minute 2 and second 5. If
            // the formatted value is not in a wheel's list, indexOf gives -1.
            val minuteTime = defaultTime % 3600
            minuteWv.selectedItemPosition = minuteWv.data.indexOf(ViewUtils.formatTwoDigits(minuteTime / 60))
            val secondTime = minuteTime % 60
            secondWv.selectedItemPosition = secondWv.data.indexOf(ViewUtils.formatTwoDigits(secondTime))
            // Defaults to "2", the method under which a zero time is refused at start.
            timeData.timeMethod = (data.timeConfig.timingMethod ?: "2")
            timeData.isControl = true
        } else {//不能自定义
            timeData = TimeValueBean(0, 0, 0, 0, 0, 0, "", true)
            timeData.timeMethod = (data.timeConfig.timingMethod ?: "2")
            val defaultTime = data.timeConfig.defaultValue ?: 0
            // The default is in seconds and the view takes milliseconds, so 90 shows as 90000.
            countDownload1.updateShow(defaultTime * 1000L)//显示默认值
            countDownloadView.setMaxValue(defaultTime)
            countDownloadView.setCurrentValue(0)
            timeData.isControl = false
        }
    }

    /**
     * 更新分秒滚轮
     * @param hourMax 最大时间
     * @param minuteMax 最大分钟
     * @param hours 最小时间
     * @param minutes 最小分钟
     * @param minuteSelected 当前小时时间
     */
    fun updateMinuteSecondWheels(hourMax: Int, minuteMax: Int, hours: Int, minutes: Int, seconds: Int, minuteSelected: Int) {
        // minuteSelected here carries an hour wheel position, so the min hour plus the position
        // equals hourMax only on the last allowed hour. Example: min 0 and max 9000 s (2 h 30 m 0
        // s): position 2 caps minutes at 30, and minute 30 leaves only "00" seconds.
        if (hours + minuteSelected == hourMax) {
            //设置分钟
            if (minuteMax > 0) {
                if (minutes > 0) {
                    minuteWv.setData(CommonUtils.buildNumberList(minuteMax, minutes))
                } else {
                    minuteWv.setData(CommonUtils.buildNumberList(minuteMax))
                }
            } else {
                minuteWv.setData(arrayListOf("00"))
            }
            //设置秒钟
            if ((minuteWv.selectedItemData as String).toInt() == minuteMax) {
                if (seconds > 0) {
                    secondWv.setData(CommonUtils.buildNumberList(seconds))
                } else {
                    secondWv.setData(arrayListOf("00"))
                }
            } else {
                secondWv.setData(CommonUtils.buildNumberList(59))
            }
        } else {
            // Position 0 is the min hour, so the minute list starts from the min minutes there.
            if (minuteSelected == 0) {
                if (minutes > 0) {
                    minuteWv.setData(CommonUtils.buildNumberList(59, minutes))
                    secondWv.setData(CommonUtils.buildNumberList(59))
                } else {
                    secondWv.setData(CommonUtils.buildNumberList(59))
                    minuteWv.setData(CommonUtils.buildNumberList(59))
                }
            } else {
                secondWv.setData(CommonUtils.buildNumberList(59))
                minuteWv.setData(CommonUtils.buildNumberList(59))
            }
        }
    }

    /**
     * 秒钟滚轮值
     */
    fun updateSecondWheel(hourMax: Int, minuteMax: Int, minutes: Int, seconds: Int, secondSelected: Int, minuteSelected: Int) {
        // Compares the hour wheel's selected value to hourMax, so the max-minute cap applies on
        // the last hour whatever the minimum hour is.
        if ((hourWv.selectedItemData as String).toInt() == hourMax) {
            // Callers pass the max seconds as seconds and the min seconds as secondSelected. The
            // min minutes plus the minute position equal minuteMax only on the last allowed
            // minute, where seconds are capped at the max.
            if (minutes + minuteSelected == minuteMax) {
                if (seconds > 0) {
                    secondWv.setData(CommonUtils.buildNumberList(seconds, secondSelected))
                } else {
                    secondWv.setData(arrayListOf("00"))
                }
            } else {
                // On the first minute position the list is built with the min seconds as its
                // second argument.
                if (minuteSelected == 0) {
                    if (seconds > 0) {
                        secondWv.setData(CommonUtils.buildNumberList(seconds, secondSelected))
                    } else if (secondSelected > 0) {
                        secondWv.setData(CommonUtils.buildNumberList(59, secondSelected))
                    } else {
                        secondWv.setData(CommonUtils.buildNumberList(59))
                    }
                } else {
                    secondWv.setData(CommonUtils.buildNumberList(59))
                }
            }
        } else {
            secondWv.setData(CommonUtils.buildNumberList(59))
        }
    }

    override fun showTimeStart(mac: String, data: TimeStartBean) {}

    override fun showEmpty() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Negative codes are treated as network failures; others are mapped to messages by
     * ErrorToastHelper.
     */
    override fun showError(msg: String, errorCode: Int) {
        if (errorCode < 0) {
            showToast(R.string.net_error)
        } else {
            ErrorToastHelper.instance.showErrorMessage(this@SingleTimeChooseActivity, errorCode)
        }
    }

    /**
     * The presenter must be created and attached before subscribing or requesting the menu, since
     * its callbacks land on this view.
     */
    override fun initView() {
        mPresenter = TimeChoosePresenter(this@SingleTimeChooseActivity)
        mPresenter.attachView(this)
        val id = intent.getStringExtra("id") ?: ""
        // The topic template is passed with productId and the mac as its two arguments.
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, deviceMac)
        mPresenter.getNextMenu(id)
        workStatus = mPresenter.deviceState
        onToggle(deviceMac, mPresenter.online)
    }

    override fun initData() {
        backIv.setOnClickListener(BackClickListener(backIv, 800, this@SingleTimeChooseActivity))
        beginBt.setOnClickListener(StartClickListener(beginBt, 800, this@SingleTimeChooseActivity))
        // Added before any menu arrives, so start_pause comes first in paramsList.
        paramsList.add(ParamBean("start_pause", 1.toString(), 1))
        // On yes, the current paramsList and timeData are passed as extras. This activity stays
        // open, so backing out returns here.
        mRemindDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                val intent = Intent(this@SingleTimeChooseActivity, SingleTimeSureActivity::class.java)
                intent.putExtra("name", navName)
                intent.putExtra("data", paramsList)
                intent.putExtra("time", timeData)
                startActivity(intent)
            }
        })
    }

    /**
     * Accepts a click only if more than duration ms passed since the last accepted one on that
     * view, stored through the lastClickTime extension. Checkable views skip the wait.
     */
    private class BackClickListener(private val v: View, private val duration: Long, val activity: SingleTimeChooseActivity) : View.OnClickListener {
        override fun onClick(p0: View) {
            val now = System.currentTimeMillis()
            val lastClickTime = v.lastClickTime
            if (now - lastClickTime > duration || v is Checkable) {
                v.lastClickTime = now
                activity.finish()
            }
        }
    }

    /**
     * Same debounce as BackClickListener. After it, the press is checked for online, idle and
     * non-zero time, in that order, before the dialog shows.
     */
    private class StartClickListener(private val v: View, private val duration: Long, val activity: SingleTimeChooseActivity) : View.OnClickListener {
        override fun onClick(p0: View) {
            val now = System.currentTimeMillis()
            val lastClickTime = v.lastClickTime
            if (now - lastClickTime > duration || v is Checkable) {
                v.lastClickTime = now
                if (!activity.mPresenter.online) {
                    activity.showToast(R.string.mqtt_net_error)
                    return
                }
                if (activity.workStatus != 0) {
                    activity.showToast(R.string.cook_error)
                } else {
                    //获取当前时间
                    val useTime = if (activity.isCustomTime) {
                        val hours = activity.hourWv.selectedItemData as String
                        val minutes = activity.minuteWv.selectedItemData as String
                        val seconds = activity.secondWv.selectedItemData as String
                        // Example: "01", "02", "05" give 3600 + 120 + 5 = 3725 seconds.
                        hours.toInt().times(3600) + minutes.toInt().times(60) + seconds.toInt()

                    } else activity.defaultTime
                    if (activity.timeData.timeMethod == "2" && useTime == 0) {
                        activity.showToast(R.string.time_null_error)
                        return
                    }
                    // Only the first cook_time_s is located, but the update below rewrites every
                    // entry with that name.
                    var tempData: ParamBean? = null
                    for (item in activity.paramsList) {
                        if (item.name == "cook_time_s") {
                            tempData = item
                            break
                        }
                    }
                    // Reached only if showNextMenu has not added its placeholder.
                    if (tempData == null) {//添加
                        activity.paramsList.add(ParamBean("cook_time_s", useTime.toString(), 1))
                    } else {//修改
                        activity.paramsList.forEachIndexed { index, paramBean ->
                            if (paramBean.name == "cook_time_s") {
                                paramBean.value = useTime.toString()
                                activity.paramsList[index] = paramBean
                            }
                        }
                    }
                    // Stored in seconds, matching the cook_time_s value sent in paramsList.
                    activity.timeData.currentTime = useTime
                    activity.mRemindDialog.show()
                }
            }
        }
    }

    override fun setNumberValue(mac: String, value: Int) {}

    override fun setTimeValue(mac: String, value: Int, isStart: Boolean) {}

    override fun showSetResult(result: SetResultBean) {
        // handleSetResult is an import alias of logD, given this activity and the result's string
        // form.
        handleSetResult(this, result.toString())
    }

    override fun onRetry() {}

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base class cleanup, so the presenter is released last.
        mPresenter.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-sent every time the screen resumes, including on return from SingleTimeSureActivity.
        mPresenter.sendWorkModeQuery(UserInfo.device.productId, deviceMac)
    }
}
