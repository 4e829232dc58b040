/*
 * Drives a countdown screen: a CountdownView ticks down the remaining time while a progress view
 * shows elapsed seconds against maxSeconds, and subclasses decide what happens when the count
 * ends. resetCountdown should run before startCountdown so maxSeconds holds the full length,
 * because updateProgress reads it on every one-second tick. The back button opens the single
 * device detail screen when fromDeviceDetail is set, otherwise it just finishes.
 */
package com.pelralia.thesuns.ui.activity

import cn.iwgang.countdownview.CountdownView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity
import com.pelralia.thesuns.ui.activity.single.SingleDeviceDetailActivity

import app.view.util.ViewUtils.startActivity as launchActivity

import kotlinx.android.synthetic.main.activity_time_control.*

abstract class BaseSingleCountDownActivity : BaseActivity() {

    var maxSeconds = 0
    var fromDeviceDetail = false

    override fun initView() {
        backIv.setImageResource(R.drawable.icon_home)
    }

    override fun initData() {
        // Interval callback once per second
        countDownload1.setOnCountdownIntervalListener(1000L, object : CountdownView.OnCountdownIntervalListener {
            override fun onInterval(countdownView: CountdownView?, remainTime: Long) {
                // remainTime is in milliseconds and the integer division drops the fraction, so
                // 4500 ms reports 4 seconds.
                val seconds = remainTime.toInt() / 1000
                updateProgress(seconds)
            }
        })
        countDownload1.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(countdownView: CountdownView?) {
                onCountdownEnd()
            }
        })
        backIv.setOnClickListener {
            if (fromDeviceDetail) {
                launchActivity(this, SingleDeviceDetailActivity::class.java)
            } else {
                finish()
            }
        }
    }

    // With fromStart true this sets the progress maximum and starts ticking; with false it only
    // redraws the digits and progress for the given remaining time, without starting the view.
    fun startCountdown(seconds: Int, fromStart: Boolean) {
        if (fromStart) {
            countDownloadView.setMaxValue(maxSeconds)
            updateProgress(seconds)
            countDownload1.start(seconds * 1000L)
        } else {
            countDownload1.updateShow(seconds * 1000L)
            updateProgress(seconds)
        }
    }

    fun resetCountdown(maxSeconds: Int) {
        this.maxSeconds = maxSeconds
        countDownload1.updateShow(maxSeconds * 1000L)
        countDownloadView.setMaxValue(maxSeconds)
        countDownloadView.setCurrentValue(0)
    }

    abstract fun onCountdownEnd()

    // Progress shows elapsed time: with maxSeconds 60 and 45 seconds left, the bar is set to 15.
    fun updateProgress(seconds: Int) {
        countDownloadView.setCurrentValue(maxSeconds - seconds)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_time_control
    }

    override fun onRetry() {

    }
}
