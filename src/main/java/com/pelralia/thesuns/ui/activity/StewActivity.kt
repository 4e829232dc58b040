/*
 * Drives a stew screen where the user picks one of three temperatures and a duration on hour,
 * minute and second wheels, then starts cooking on the device held in UserInfo. initView attaches
 * the presenter, subscribes to the device topic and queries its temperature, then setupWheels
 * fills the wheels. The wheel listeners call updateMinuteWheels and updateSecondWheels to narrow
 * the lower wheels when a higher one moves. The presenter reports device state through saveValue
 * and onToggle, which set deviceStatus and presenter.online. BeginClickListener checks both,
 * confirms through the dialog and passes temp and cookingTime to StewSureActivity.
 */
package com.pelralia.thesuns.ui.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import app.ext.getLastClickTime
import app.common.ext.startActivity as launchActivity
import app.common.ext.startActivity as launchActivityWithParams
import app.ext.setLastClickTime
import app.common.ext.setVisible
import app.common.ext.showToast
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import com.pelralia.thesuns.common.wheel.WheelView
import app.view.BoilWaterView
import com.pelralia.thesuns.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import app.presenter.BoilWaterPresenter
import app.device.util.CommonUtils
import kotlinx.android.synthetic.main.activity_stew.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

@Suppress("NAME_SHADOWING")
class StewActivity : BaseActivity(), BoilWaterView {

    override val kodein: Kodein

    init {
        // Kodein.lazy builds these bindings only at the first lookup, so the getString calls for
        // the dialog run when the dialog is first used, not during construction. Singleton means
        // every access returns the same presenter, list and dialog.
        kodein = Kodein.lazy {
            bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@StewActivity) }
            // The temperature wheel's positions map to these entries, e.g. position 1 is 100, and
            // onNewIntent maps a temperature back to a position with indexOf.
            bind<ArrayList<Int>>() with singleton { arrayListOf(90,100,110) }
            bind<RemindTwoButtonDialog>() with singleton {
                RemindTwoButtonDialog(this@StewActivity,
                        getString(R.string.send_device_msg), getString(R.string.stew_sure_title))
                        .apply { setSure(getString(R.string.affirm)) }
            }
        }
    }

    private val tempList: ArrayList<Int> by instance()

    private val presenter: BoilWaterPresenter by instance()

    private val dialog: RemindTwoButtonDialog by instance()
    //设备状态
    private var deviceStatus = 0
    //温度
    private var temp = 0
    //时间
    private var cookingTime = 0

    override fun initView() {
        // The view is attached before subscribing and querying, so presenter callbacks arriving in
        // reply have a view to reach.
        presenter.attachView(this)
        presenter.subscribeSysTopic(UserInfo.device.type, UserInfo.device.mac)
        presenter.sendTempQuery(UserInfo.device.type, UserInfo.device.mac)
        tempWv.data = tempList
        tempWv.selectedItemPosition = 0
        tempWv.isCyclic = false
        // With time 1800 the wheels end at hour position 1800/3600 − 0 = 0, minute position
        // 1800%3600/60 − 3 = 27 and second position 0 − 0 = 0.
        setupWheels(3, 0, 0, 3, 0, 0, 1800)
    }

    override fun initData() {
        rightIconIv.setVisible(true)
        mTitleTv.setText(R.string.stew)
        backIv.setOnClickListener(BackClickListener(backIv, 800L, this))
        beginBt.setOnClickListener(BeginClickListener(beginBt, 800L, this))
        // Draws the Wi-Fi icon from the presenter's current flag before any status message
        // arrives. Both buttons use an 800 ms debounce.
        onToggle(UserInfo.device.mac, presenter.online)
    }

    override fun onToggle(mac: String, isOnline: Boolean) {
        // Only messages for the mac in UserInfo are applied, and messages for other devices are
        // ignored.
        if (UserInfo.device.mac == mac) {
            presenter.online = isOnline
            rightIconIv.setImageResource(if (isOnline) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_stew

    override fun onRetry() {
    }

    /**
     * Rebuilds the minute and second wheels after the hour wheel moves. hoursOffset is the hour
     * wheel position, so minHours + hoursOffset is the selected hour. There are three cases: the
     * last hour (equal to hours) caps minutes by minutes and seconds by minSeconds; offset 0
     * builds minutes from minMinutes; any other hour gets full 59 lists. For example, with
     * setupWheels(3,0,0,3,…), position 3 gives 0+3 == 3, and since minutes is 0 the minute wheel
     * holds only "00".
     */
    fun updateMinuteWheels(hours: Int, minutes: Int, minHours: Int, minMinutes: Int, minSeconds: Int, hoursOffset: Int) {
        when {
            minHours + hoursOffset == hours -> {
                if (minutes > 0) {
                    if (minMinutes > 0) {
                        minuteWv.setData(CommonUtils.buildNumberList(minutes, minMinutes))
                    } else {
                        minuteWv.setData(CommonUtils.buildNumberList(minutes))
                    }
                } else {
                    minuteWv.setData(arrayListOf("00"))
                }
                // Seconds are limited only when the minute wheel also sits at position minutes.
                // With the initial arguments, minSeconds is 0, so the second wheel then holds only
                // "00".
                if (minuteWv.selectedItemPosition == minutes) {
                    if (minSeconds > 0) {
                        secondWv.setData(CommonUtils.buildNumberList(minSeconds))
                    } else {
                        secondWv.setData(arrayListOf("00"))
                    }
                } else {
                    secondWv.setData(CommonUtils.buildNumberList(59))
                }
            }
            // This branch is reached for the first hour when it is not also the last. With
            // minMinutes 3, the minute list comes from buildNumberList(59, 3).
            hoursOffset == 0 -> {
                if (minMinutes > 0) {
                    minuteWv.setData(CommonUtils.buildNumberList(59, minMinutes))
                    secondWv.setData(CommonUtils.buildNumberList(59))
                } else {
                    secondWv.setData(CommonUtils.buildNumberList(59))
                    minuteWv.setData(CommonUtils.buildNumberList(59))
                }
            }
            else -> {
                secondWv.setData(CommonUtils.buildNumberList(59))
                minuteWv.setData(CommonUtils.buildNumberList(59))
            }
        }
    }

    /**
     * Rebuilds only the second wheel after the minute wheel moves, with minutesOffset being the
     * minute wheel position. Seconds are restricted only while the hour wheel sits at position
     * hours. In that case the last minute (minMinutes + minutesOffset == minutes) uses minSeconds
     * and maxSeconds or "00", and offset 0 chooses a list by whether minSeconds or maxSeconds is
     * positive. Every other combination gets buildNumberList(59).
     */
    fun updateSecondWheels(hours: Int, minutes: Int, minMinutes: Int, minSeconds: Int, maxSeconds: Int, minutesOffset: Int) {
        if (hourWv.selectedItemPosition == hours) {
            if (minMinutes + minutesOffset == minutes) {
                if (minSeconds > 0) {
                    secondWv.setData(CommonUtils.buildNumberList(minSeconds, maxSeconds))
                } else {
                    secondWv.setData(arrayListOf("00"))
                }
            } else {
                if (minutesOffset == 0) {
                    if (minSeconds > 0) {
                        secondWv.setData(CommonUtils.buildNumberList(minSeconds, maxSeconds))
                    } else if (maxSeconds > 0) {
                        secondWv.setData(CommonUtils.buildNumberList(59, maxSeconds))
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

    /**
     * Fills all three wheels for a duration of time seconds and registers their listeners.
     * onNewIntent calls it again with a received cooking time.
     */
    fun setupWheels(hours: Int, minutes: Int, minHours: Int, minMinutes: Int,
                    minSeconds: Int, maxSeconds: Int, time: Int) {
        hourWv.setData(CommonUtils.buildNumberList(hours, minHours))
        minuteWv.setData(CommonUtils.buildNumberList(minutes, minMinutes))
        // When hours is positive, the minute wheel is replaced by a full list, so the list built
        // from minutes and minMinutes above stays only when hours is 0 or less.
        if (hours <= 0) {
            minuteWv.setData(CommonUtils.buildNumberList(minutes, minMinutes))
        } else {
            minuteWv.setData(CommonUtils.buildNumberList(59, 0))
        }
        if (hours <= 0 && minutes <= 0) {
            secondWv.setData(CommonUtils.buildNumberList(minSeconds, maxSeconds))
        } else {
            secondWv.setData(CommonUtils.buildNumberList(59, 0))
        }
        // These offsets stand in for wheel positions, the same values the listeners pass. The
        // first restriction therefore matches what a user selection at those positions produces.
        val initHoursOffset = CommonUtils.toHours(time) - minHours
        val initMinutesOffset = CommonUtils.toMinutesPart(time) - minMinutes
        CommonUtils.toSecondsPart(time)
        updateMinuteWheels(hours, minutes, minHours, minMinutes, minSeconds, initHoursOffset)
        updateSecondWheels(hours, minutes, minMinutes, minSeconds, maxSeconds, initMinutesOffset)
        hourWv.isCyclic = false
        minuteWv.isCyclic = false
        secondWv.isCyclic = false
        // The hour listener is registered only when hours > 0. The second wheel gets no listener,
        // since no other wheel depends on it.
        if (hours > 0) {
            hourWv.setOnItemSelectedListener(WheelSelectListener(0, hours, minutes, minHours, minMinutes, minSeconds, maxSeconds, this))
        }
        minuteWv.setOnItemSelectedListener(WheelSelectListener(1, hours, minutes, minHours, minMinutes, minSeconds, maxSeconds, this))
        hourWv.selectedItemPosition = time / 3600 - minHours
        minuteWv.selectedItemPosition = time % 3600 / 60 - minMinutes
        secondWv.selectedItemPosition = time % 3600 % 60 - maxSeconds
    }

    // index 0: hour wheel listener, index 1: minute wheel listener
    class WheelSelectListener(private val index: Int, private val hours: Int, private val minutes: Int,
                                 private val minHours: Int, private val minMinutes: Int, private val minSeconds: Int
                                 , private val maxSeconds: Int, private val activity: StewActivity) : WheelView.OnItemSelectedListener {
        /**
         * Passes the picked position on as the offset argument. Each listener keeps the bounds it
         * was built with, so only a new setupWheels call changes them.
         */
        override fun onItemSelected(picker: WheelView, o: Any, position: Int) {
            when (index) {
                0 -> {
                    activity.updateMinuteWheels(hours, minutes, minHours, minMinutes, minSeconds, position)
                }
                1 -> {
                    activity.updateSecondWheels(hours, minutes, minMinutes, minSeconds, maxSeconds, position)
                }
            }
        }
    }

    override fun setBoilTime(mac: String, boilTimeBean: BoilWaterTimeBean, restore: Boolean) {
    }
    override fun setBoilParams(mac: String, percentage: Int, heat: Boolean, time: Int) {
    }
    override fun setBoilLevel(mac: String, mode: Int) {
    }
    override fun setBoilFlag(mac: String, boiling: Boolean) {
    }
    override fun showError(msg: String, code: Int) {
    }

    /**
     * deviceStatus is written only here, and only for the current device. BeginClickListener
     * treats 5 as ready and gives 6 and 7 their own toasts. Any other value, including the initial
     * 0, shows cook_error.
     */
    override fun saveValue(mac: String, value: Int) {
        if (UserInfo.device.mac == mac) {
            deviceStatus = value
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with attachView in initView.
        presenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key calls launchActivity with DeviceDetailActivity and returns true,
        // which skips the default handling that would finish this activity. The on-screen back
        // icon finishes the activity through BackClickListener instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null){
            // Expects a ParamsBean under "data", and the cast throws if that extra is missing or
            // of another type. The local cookingTime and temp hide the fields, so only the wheels
            // change here, not the stored values.
            val params: BoilWaterTimeBean.ParamsBean = intent.getSerializableExtra("data") as BoilWaterTimeBean.ParamsBean
            val cookingTime = params.cookingTime
            val temp = params.temp
            setupWheels(3, 0, 0, 3, 0, 0, cookingTime)
            // indexOf gives −1 for any temperature other than 90, 100 or 110.
            val indexOfFirst = tempList.indexOf(temp)
            tempWv.selectedItemPosition = indexOfFirst

        }
    }

    class BackClickListener(private val clickedView: View, private val intervalTime: Long, private val activity: StewActivity) : View.OnClickListener{
        override fun onClick(v: View?) {
            val time = System.currentTimeMillis()
            // A click is ignored if it comes within intervalTime ms (800 from initData) of the
            // last time recorded on the same view, but Checkable views always pass. The new time
            // is stored before finishing, so a quick second tap is dropped.
            if (time - clickedView.getLastClickTime() > intervalTime || clickedView is Checkable) {
                clickedView.setLastClickTime(time)
                activity.finish()
            }
        }
    }

    class BeginClickListener(private val clickedView: View, private val intervalTime: Long, private val activity: StewActivity) : View.OnClickListener{
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - clickedView.getLastClickTime() > intervalTime || clickedView is Checkable) {
                clickedView.setLastClickTime(currentTime)
                val self = clickedView as Button
                // While the device is offline, only the network toast is shown. Otherwise
                // deviceStatus, set through saveValue, decides the outcome.
                if (activity.presenter.online) {
                    //正常
                    when (activity.deviceStatus) {
                        5 -> {
                            // The dialog is a shared singleton, so each accepted click installs a
                            // new button listener on it before showing it.
                            activity.dialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{
                                override fun onYesButtonClick() {
                                    activity.apply {
                                        temp = tempList[tempWv.selectedItemPosition]
                                        // Wheel items are strings and are parsed back to Int. For
                                        // example, "1", "5" and "30" give 1*3600 + 5*60 + 30 =
                                        // 3930 seconds. Both values are stored in the fields and
                                        // sent to StewSureActivity under "temp" and "cookingTime".
                                        val hours: Int = (hourWv.selectedItemData as String).toInt()
                                        val minutes: Int = (minuteWv.selectedItemData as String).toInt()
                                        val seconds: Int = (secondWv.selectedItemData as String).toInt()
                                        cookingTime =  hours * 3600 + minutes * 60 + seconds
                                        val map = hashMapOf<String, Int>()
                                        map["temp"] = temp
                                        map["cookingTime"] = cookingTime
                                        activity.launchActivityWithParams(StewSureActivity::class.java, map)
                                    }
                                }
                            })
                            activity.dialog.show()
                        }
                        6 -> activity.showToast(R.string.download_msg)
                        7 -> activity.showToast(R.string.update_error)
                        else -> activity.showToast(R.string.cook_error)
                    }
                } else {
                    activity.showToast(R.string.mqtt_net_error)
                }
            }
        }
    }

}
