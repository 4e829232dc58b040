/*
 * Shows the cooking state of one pot of a device: its name, a working image and, for work modes 2
 * and 3, a countdown with a progress bar driven by device messages. initView reads the pot index
 * and sets the arrows that move between pages. onUserVisible asks the presenter for property and
 * cook data and subscribes to the device topic. The presenter then calls showSecondDetail,
 * showQueryAck and showReport. showSecondDetail stores detailBean and applies the remembered
 * cook_state; the other two restart the countdown only when the message's pot key equals potIndex.
 */
package com.pelralia.thesuns.ui.fragment.standradization

import android.view.View
import app.view.util.ViewUtils
import cn.iwgang.countdownview.CountdownView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mqtt.model.standardization.StdEnumBean
import com.pelralia.thesuns.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.thesuns.mqtt.model.standardization.StdReportBean
import app.view.standard.StdQueryView
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdSecondDetailBean
import app.device.standard.CookMqttPresenter
import com.pelralia.thesuns.ui.activity.standardization.StdCookActivity
import app.device.util.ErrorToastHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_std_cook_state.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Implements StdQueryView so that CookMqttPresenter can push detail, query-ack, report and error
 * results into this page.
 */
class StdCookDetailFragment : BaseFragment(), StdQueryView{
    /**
     * Pot shown on this page, set from the "potNum" argument. Pots 0 and 1 pick the first and
     * second potInfos entry and an arrow; pot 2 uses the first entry and no arrow.
     */
    var potIndex: Int = 0
    /**
     * Null until showSecondDetail runs. While it is null, updateCookStateView only records the
     * state and changes no view.
     */
    var detailBean: StdSecondDetailBean?=null
    /**
     * Last state passed to updateCookStateView, kept so that showSecondDetail can apply it once
     * the detail arrives.
     */
    var cook_state: Int =0
    /**
     * Resolved from the kodein container below on first use, which is the attachView call in
     * initView.
     */
    val mPresenter by instance<CookMqttPresenter>()
    /**
     * Lazy container holding one presenter per fragment, built from the host activity. activity
     * must be non-null when the presenter is first resolved, or activity!! throws.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CookMqttPresenter>() with singleton { CookMqttPresenter(activity!!) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_std_cook_state
    }



    override fun initView() {
        mPresenter.attachView(this)
        val arguments = arguments
        // A missing bundle or key gives pot 0.
        potIndex = arguments?.getInt("potNum",0) ?: 0
        val time = arguments?.getLong("time",0)
        // Starts at zero time with the bar at 1 of 1, so the page shows a full bar and no time
        // until a work mode 2 or 3 message arrives.
        countDownload.start(0)
        countDownloadView.setMaxValue(1)
        countDownloadView.setCurrentValue(1)

        when(potIndex){
            0->{
                iv_left.visibility=View.GONE
                iv_right.visibility=View.VISIBLE
                // The cast requires the host to be StdCookActivity. On the first pot only the
                // right arrow shows, and it moves to the next page.
                iv_right.setOnClickListener { (activity as StdCookActivity).callback.next() }
            }
            1->{
                iv_left.visibility=View.VISIBLE
                iv_right.visibility=View.GONE
                // On the second pot only the left arrow shows, and it moves back to the previous
                // page.
                iv_left.setOnClickListener { (activity as StdCookActivity).callback.previous() }
            }
            // Pot 2 hides both arrows. Any other index leaves the arrows as the layout sets them.
            2->{
                iv_left.visibility=View.GONE
                iv_right.visibility=View.GONE
            }
        }
    }

    override fun loadData() {
    }

    /**
     * Called by StdCookActivity with the page's work mode when the page is shown. Modes 2 and 3
     * count down from the device's reports; any other mode resets the countdown.
     */
    fun updateWorkMode(workMode: Int) {
        updateCookStateView(workMode)
        if (workMode != 2 && workMode != 3) {
            countDownload.start(0)
            countDownloadView.setMaxValue(1)
            countDownloadView.setCurrentValue(1)
        }
    }
    override fun onDestroy() {
        // Pairs with attachView in initView and runs before the fragment's own teardown.
        mPresenter.detachView()

        super.onDestroy()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onUserVisible() {
        // The product id must parse as an integer; otherwise toInt throws NumberFormatException.
        var templateid = UserInfo.device.productId.toInt()
        val productId = UserInfo.device.productId
        val mac = UserInfo.device.mac
        // Topic for query answers, built from the current device's product id and MAC.
        val topic = String.format("/laike/%1s/%2s/json/SER/APP",productId,mac)
        mPresenter.getPotPropertyList(templateid)
        // A missing argument falls back to an empty string.
        val secondImageId = arguments?.getString("secondImageId")?:""
        mPresenter.getCookData(secondImageId)
        //订阅查询回调
        mPresenter.subscribe2(topic,productId,mac)

    }
    /**
     * 查询回调
     * */
    override fun showQueryAck(stdQueryAckBean: StdQueryAckBean) {

        // In a query ack, each property is an object whose "value" holds the data. So
        // current_status, pot, work_mode and each time field need one more "value" step than in
        // showReport.
        val attr =
            stdQueryAckBean.data.params.value
        val elementPot=(attr["current_status"] as JsonObject)["value"] as JsonObject

        // pot is parsed as StdEnumBean and matched on its key. For example, key "1" updates only
        // the page whose potIndex is 1; messages for other pots are ignored.
        val potNum = Gson().fromJson((elementPot["pot"] as JsonObject)["value"] as JsonObject, StdEnumBean::class.java)

        // Messages change only the countdown, bar and text. The cook images change only through
        // updateCookStateView.
        if(potNum.key==potIndex.toString()) {

            val workModeElement=elementPot["work_mode"] as JsonObject
            val elementWorkMode = workModeElement["value"] as JsonObject
            val workMode=Gson().fromJson(elementWorkMode, StdEnumBean::class.java)

            // 2、3 为倒计时模式，其余模式重置倒计时
            when(workMode.key.toInt()){

                2->{
                    tv_txt.text = resources.getString(R.string.std_estimated_complete)
                    // rest_time_m is in minutes and is converted to milliseconds for the
                    // countdown. For example, 25 minutes gives 25*60*1000 = 1,500,000 ms.
                    countDownload.start((elementPot["rest_time_m"] as JsonObject)["value"].asLong * 60 * 1000)
                    updateTimeDisplay((elementPot["rest_time_m"] as JsonObject)["value"].asLong * 60 * 1000)
                    // The bar's max and current value are also in milliseconds, so the tick
                    // listener can pass remainTime straight in. For example, cook_time_m 30 gives
                    // a max of 1,800,000. These Int products exceed Int range above about 35,791
                    // minutes.
                    countDownloadView.setMaxValue((elementPot["cook_time_m"] as JsonObject)["value"].asInt * 60 * 1000)
                    countDownloadView.setCurrentValue((elementPot["rest_time_m"] as JsonObject)["value"].asInt * 60 * 1000)
                    // Set after starting the countdown; the callback below is set on every
                    // message, so the last one received wins.
                    // Each tick redraws the hour and minute text and moves the progress view,
                    // which shares millisecond units with the max value set above.
                    countDownload.setOnCountdownIntervalListener(1000, CountdownView.OnCountdownIntervalListener { cv, remainTime ->
                        updateTimeDisplay(remainTime)
                        countDownloadView.setCurrentValue(remainTime.toInt())
                    })
                    // When the countdown reaches zero, the page switches to the finished look. The
                    // finish icon and completion text show; the cook image, countdown and
                    // hour/minute text are hidden.
                    countDownload.setOnCountdownEndListener { view ->
                        iv_complete.setImageDrawable(resources.getDrawable(R.drawable.icon_finish))
                        iv_complete.setVisibility(View.VISIBLE)
                        iv_cook_type.setVisibility(View.GONE)
                        countDownload.setVisibility(View.GONE)
                        tv_txt.setVisibility(View.VISIBLE)
                        tv_txt.text = resources.getString(R.string.std_complete)
                        tv_time_hour.setVisibility(View.GONE)
                        tv_suffix.setVisibility(View.GONE)
                        tv_time_minute.setVisibility(View.GONE)
                    }

                }
                3->{
                    tv_txt.text = resources.getString(R.string.std_estimated_complete)
                    countDownload.start((elementPot["rest_time_m"] as JsonObject)["value"].asLong * 60 * 1000)
                    updateTimeDisplay((elementPot["rest_time_m"] as JsonObject)["value"].asLong * 60 * 1000)
                    // Mode 3 differs from mode 2 only here: the bar's full length comes from
                    // appointment_time_m instead of cook_time_m.
                    countDownloadView.setMaxValue((elementPot["appointment_time_m"] as JsonObject)["value"].asInt * 60 * 1000)
                    countDownloadView.setCurrentValue((elementPot["rest_time_m"] as JsonObject)["value"].asInt * 60 * 1000)
                    countDownload.setOnCountdownIntervalListener(1000, CountdownView.OnCountdownIntervalListener { cv, remainTime ->
                        updateTimeDisplay(remainTime)
                        countDownloadView.setCurrentValue(remainTime.toInt())
                    })
                    countDownload.setOnCountdownEndListener { view ->
                        iv_complete.setImageDrawable(resources.getDrawable(R.drawable.icon_finish))
                        iv_complete.setVisibility(View.VISIBLE)
                        iv_cook_type.setVisibility(View.GONE)
                        countDownload.setVisibility(View.GONE)
                        tv_txt.setVisibility(View.VISIBLE)
                        tv_txt.text = resources.getString(R.string.std_complete)
                        tv_time_hour.setVisibility(View.GONE)
                        tv_suffix.setVisibility(View.GONE)
                        tv_time_minute.setVisibility(View.GONE)
                    }
                }
                else->{
                    // Same reset as in initView and updateWorkMode: zero time and the bar at 1 of
                    // 1.
                    countDownload.start(0)
                    countDownloadView.setMaxValue(1)
                    countDownloadView.setCurrentValue(1)
                }
            }
        }
    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes show the generic net_error toast. Other codes go to ErrorToastHelper,
        // which picks the message shown.
        if(errorCode<0)ViewUtils.showToast(activity!!,R.string.net_error)
        else ErrorToastHelper.instance.showErrorMessage(activity!!, errorCode)
    }

    override fun showReport(stdReportBean: StdReportBean){
        // In a report, the fields sit directly in current_status. pot and work_mode are enum
        // objects, while rest_time_m, cook_time_m and appointment_time_m are read as plain
        // numbers.
        val data = stdReportBean.data.params["current_status"] as JsonObject
        val potNum = Gson().fromJson(data["pot"]
            as JsonObject, StdEnumBean::class.java)

        // Same pot filter as showQueryAck: a report for another pot leaves this page unchanged.
        if(potNum.key==potIndex.toString()) {

            val elementWorkMode = data["work_mode"]
            val workMode=Gson().fromJson(elementWorkMode as JsonObject, StdEnumBean::class.java)

            // 2、3 为倒计时模式，其余模式重置倒计时
            when(workMode.key.toInt()){

                2->{
                    tv_txt.text = resources.getString(R.string.std_estimated_complete)
                    // Report minutes times 60,000 give the countdown length in milliseconds, as in
                    // showQueryAck.
                    countDownload.start(data["rest_time_m"].asLong * 60 * 1000)
                    updateTimeDisplay(data["rest_time_m"].asLong * 60 * 1000)
                    // The bar runs from the current rest time toward zero. For example,
                    // cook_time_m 30 and rest_time_m 10 start it at 1/3 full.
                    countDownloadView.setMaxValue(data["cook_time_m"].asInt * 60 * 1000)
                    countDownloadView.setCurrentValue(data["rest_time_m"].asInt * 60 * 1000)
                    countDownload.setOnCountdownIntervalListener(1000, CountdownView.OnCountdownIntervalListener { cv, remainTime ->
                        updateTimeDisplay(remainTime)
                        countDownloadView.setCurrentValue(remainTime.toInt())
                    })
                    countDownload.setOnCountdownEndListener { view ->
                        iv_complete.setImageDrawable(resources.getDrawable(R.drawable.icon_finish))
                        iv_complete.setVisibility(View.VISIBLE)
                        iv_cook_type.setVisibility(View.GONE)
                        countDownload.setVisibility(View.GONE)
                        tv_txt.setVisibility(View.VISIBLE)
                        tv_txt.text = resources.getString(R.string.std_complete)
                        tv_time_hour.setVisibility(View.GONE)
                        tv_suffix.setVisibility(View.GONE)
                        tv_time_minute.setVisibility(View.GONE)
                    }

                }
                3->{
                    tv_txt.text = resources.getString(R.string.std_estimated_complete)
                    countDownload.start(data["rest_time_m"].asLong * 60 * 1000)
                    updateTimeDisplay(data["rest_time_m"].asLong * 60 * 1000)
                    // For example, appointment_time_m 120 gives a max of 7,200,000, and
                    // rest_time_m 45 starts the bar at 2,700,000.
                    countDownloadView.setMaxValue(data["appointment_time_m"].asInt * 60 * 1000)
                    countDownloadView.setCurrentValue(data["rest_time_m"].asInt * 60 * 1000)
                    countDownload.setOnCountdownIntervalListener(1000, CountdownView.OnCountdownIntervalListener { cv, remainTime ->
                        updateTimeDisplay(remainTime)
                        countDownloadView.setCurrentValue(remainTime.toInt())
                    })
                    countDownload.setOnCountdownEndListener { view ->
                        iv_complete.setImageDrawable(resources.getDrawable(R.drawable.icon_finish))
                        iv_complete.setVisibility(View.VISIBLE)
                        iv_cook_type.setVisibility(View.GONE)
                        countDownload.setVisibility(View.GONE)
                        tv_txt.setVisibility(View.VISIBLE)
                        tv_txt.text = resources.getString(R.string.std_complete)
                        tv_time_hour.setVisibility(View.GONE)
                        tv_suffix.setVisibility(View.GONE)
                        tv_time_minute.setVisibility(View.GONE)
                    }
                }
                else->{
                    // Same reset as initView: zero time and a full bar.
                    countDownload.start(0)
                    countDownloadView.setMaxValue(1)
                    countDownloadView.setCurrentValue(1)
                }
            }
        }
    }
    override fun showStringList(mutableList: List<String>) {
        when(mutableList.size){
            1->{
                val name_one = mutableList[0]
            }
            2->{
                val name_one = mutableList[0]
                val name_two = mutableList[1]
            }
        }
    }
    override fun showSecondDetail(stdSecondDetailBean: StdSecondDetailBean) {
        // Stored so that updateCookStateView can load the working images from it.
        detailBean = stdSecondDetailBean
        when(potIndex){
            0->{
                // A null list or a null name leaves the name empty.
                tv_name.text = stdSecondDetailBean.potInfos?.get(0)?.name?:""
            }
            1->{
                // Pot 1 reads the second entry, so potInfos needs at least two entries; get(1) on
                // a shorter list throws.
                tv_name.text = stdSecondDetailBean.potInfos?.get(1)?.name?:""
            }
            2->{
                // Pot 2 takes its name from the first entry, like pot 0.
                tv_name.text = stdSecondDetailBean.potInfos?.get(0)?.name?:""
            }

        }
        // Replays the state recorded before the detail arrived, because updateCookStateView skips
        // all views while detailBean is null.
        updateCookStateView(cook_state)
    }

    /**
     * 更改烹饪状态View
     */
    fun updateCookStateView(state:Int){

        // Recorded even while detailBean is null, so that showSecondDetail can apply it later.
        cook_state=state
        if(detailBean!=null){
            when(state){
                // States 0 and 1 show only iv_complete with the first working image; all time
                // views are hidden.
                0,1->{
                    iv_cook_type.visibility=View.GONE
                    tv_time_hour.visibility=View.GONE
                    tv_suffix.visibility=View.GONE
                    tv_time_minute.visibility=View.GONE
                    tv_txt.visibility=View.GONE
                    iv_complete.visibility=View.VISIBLE
                    // Glide.with(this) ties the image load to this fragment's lifecycle.
                    Glide.with(this)
                        .load(ViewUtils.getImageUrl(detailBean!!.oneImageWorkingRight))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(iv_complete)

                }
                // States 2 and 3 show the time views and load the second working image into
                // iv_cook_type, hiding iv_complete. Any other state changes no view.
                2,3->{
                    iv_cook_type.visibility=View.VISIBLE
                    tv_time_hour.visibility=View.VISIBLE
                    tv_suffix.visibility=View.VISIBLE
                    tv_time_minute.visibility=View.VISIBLE
                    tv_txt.visibility=View.VISIBLE
                    iv_complete.visibility=View.GONE
                    Glide.with(this)
                        .load(ViewUtils.getImageUrl(detailBean!!.twoImageWorkingRight))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(iv_cook_type)


                }
            }
        }
        }
    /**
     * 更新时间显示
     */
    fun updateTimeDisplay(time: Long){
        var calculateTime=time
        // Whole minutes, rounded up when part of a minute is left. For example, 90,500 ms gives 1
        // minute with 30,500 ms left over, so 2 minutes are shown; 3,600,000 ms gives exactly 60.
        var minute=calculateTime/1000/60
        var surplus=calculateTime%(60*1000)
        if(surplus.toInt()!=0){
            minute+=1
        }

        // Splits into hours and remaining minutes. For example, 60 minutes shows "01" and "00",
        // and 125 minutes shows "02" and "05".
        tv_time_hour.text=formatTwoDigits(minute/60,false)
        tv_time_minute.text=formatTwoDigits(minute%60,false)
    }
    /**
     * Pads 0–9 with a leading zero, keeps 10–99 as they are, and returns "00" for anything else,
     * such as 100 hours or a negative value. Callers in this class pass upperFull as false.
     */
    fun formatTwoDigits(number:Long,upperFull:Boolean):String{
        var result=""
        if(upperFull){
        // With upperFull, the number is raised by one before formatting: 8 gives "09" and 9 gives
        // "10".
        result = when (number+1) {
            in 0L..9L -> {
                "0" + (number + 1).toString()
            }
            in 10L..99L -> {
                (number + 1).toString()
            }

            else -> {
                "00"
            }

        }
        }else{
            result = when (number) {
                in 0L..9L -> {
                    "0" + number.toString()
                }
                in 10L..99L -> {
                    number.toString()
                }

                else -> {
                    "00"
                }

            }

        }
        return result
    }


}
