/*
 * Runs a washer-program screen that shows a countdown view and a progress view tied to the same
 * total time. setCountDownTime stores the total in seconds, and startCountDown either runs the
 * countdown or only shows the remaining time. Each second, the interval listener turns the
 * remaining milliseconds into a progress value equal to the elapsed seconds. The begin, finish,
 * control and back buttons go through ClickDispatcher codes to open hooks that subclasses
 * override, and countDownMode switches which button row is visible.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View
import cn.iwgang.countdownview.CountdownView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import app.common.ext.startActivity as openActivity
import kotlinx.android.synthetic.main.activity_wash.*

/**
 * 洗浆机工作中页面
 */
abstract class BaseCountDownActivity : BaseActivity(){

    private var countDownSeconds: Int = 0
    var fromDevice:Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_wash

    // kind picks the action: 0 begin, 1 finish, 2 control and 3 back. Any other value does
    // nothing.
    class ClickDispatcher(private val kind:Int, private val activity: BaseCountDownActivity): View.OnClickListener{
        override fun onClick(v: View?) {
            when(kind){
                0->activity.onBegin()
                1->activity.onFinishClick()
                2->activity.onControl()
                3->{
                    // Back opens the device detail screen when fromDevice is set, and otherwise
                    // just closes this screen.
                    if(activity.fromDevice) {
                        activity.openActivity(DeviceDetailActivity::class.java)
                    }else{
                        activity.finish()
                    }
                }
            }
        }

    }

    override fun initData() {
        beginTv.setOnClickListener(ClickDispatcher(0,this))
        countDownload.setOnCountdownIntervalListener(1000, object : CountdownView.OnCountdownIntervalListener {
            override fun onInterval(cv: CountdownView?, remainTime: Long) {
                // Remaining milliseconds are truncated to whole seconds, so 4 999 ms becomes 4.
                val second = remainTime.toInt() / 1000
                updateProgress(second)
            }

        })
        countDownload.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(cv: CountdownView?) {
                onCountDownEnd()
            }
        })
        finishTv.setOnClickListener(ClickDispatcher(1,this))
        controlTv.setOnClickListener(ClickDispatcher(2,this))
        backIv.setOnClickListener(ClickDispatcher(3,this))
    }

    fun updateProgress(second: Int){
        // Progress counts elapsed seconds: with a total of 600 and 450 left, the value is 150. It
        // needs setCountDownTime first, otherwise the total is 0 and the value goes negative.
        countDownloadView.currentValue = countDownSeconds - second
    }

    // The device reports the end of the program itself; a screen that acts on the local countdown
    // reaching zero overrides this.
    open fun onCountDownEnd(){

    }

    // Begin button; the running screens hide it (countDownMode) and need not override this.
    open fun onBegin(){

    }

    // Empty default for the finish button.
    open fun onFinishClick(){

    }

    // Empty default for the control button.
    open fun onControl(){

    }

    override fun onRetry() {

    }

    override fun initView() {

    }

    fun setTitleText(resId: Int){
        mTitleTv.setText(resId)
    }

    fun setMessage(resId: Int){
        msgTv.setText(resId)
    }

    fun setBeginText(resId: Int){
        beginTv.text = getString(resId)
    }

    fun setControlText(resId: Int){
        controlTv.setText(resId)
    }

    fun setFinishButtonText(resId: Int){
        finishTv.setText(resId)
    }

    // true on a running screen: the begin button is hidden and the control row (control, finish)
    // shown. false shows the begin button alone, as the layout does before a wash is begun.
    var countDownMode: Boolean = false
        set(value) {
            field = value
            beginTv.visibility = if(value) View.GONE else View.VISIBLE
            controlLl.visibility = if(value) View.VISIBLE else View.GONE
        }

    // Sets the total in milliseconds for the countdown text and in seconds for the progress
    // maximum, then resets progress to 0.
    fun setCountDownTime(time:Int){
        countDownSeconds = time
        countDownload.updateShow(time * 1000L)
        countDownloadView.setMaxValue(time)
        countDownloadView.setCurrentValue(0)
    }
    // Picks the online or offline wifi icon from the device's connection state.
    fun setOnlineState(onLine : Boolean){
        onlineIv.setImageResource(if(onLine) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
    }

    fun startCountDown(second: Int, work : Boolean){

        // When work is true, the countdown runs from second and its interval listener keeps
        // progress moving. When it is false, the remaining time is only displayed and progress is
        // set once.
        if(work) {
            updateProgress(second)
            countDownload.start(second*1000L)
        }else{
            countDownload.updateShow(second*1000L)
            updateProgress(second)
        }
    }


}
