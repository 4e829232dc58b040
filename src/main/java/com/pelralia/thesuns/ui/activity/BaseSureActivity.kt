/*
 * Base screen with back, like and more buttons plus a recent entry that is locked for a short
 * countdown after the screen opens and after each press. startTimer runs from initView and from
 * every recent click: it disables the entry, shows the remaining seconds in timeTv and enables it
 * again near the end. Any disposable held in TimerHolder is disposed before a new interval starts.
 * Subclasses supply onRecentClick and may override the like and more handlers.
 */
package com.pelralia.thesuns.ui.activity

import android.view.View

import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseActivity

import java.util.concurrent.TimeUnit

import app.common.ext.setVisible as showOrHide

import app.device.util.LambdaTickListener
import app.device.util.TimerHolder
import app.device.util.TimerObserver

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_base_sure.*

abstract class BaseSureActivity : BaseActivity(), View.OnClickListener {

    override fun initView() {
        startTimer()
    }

    override fun initData() {
        backIv.setOnClickListener(this)
        recentLayout.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        moreIv.setOnClickListener(this)
    }

    abstract fun onRecentClick()

    fun setRecentEnabled(enabled: Boolean) {
        recentLayout.isEnabled = enabled
        recentTv.isEnabled = enabled
        timeTv.isEnabled = enabled
    }

    fun setTitleRes(titleRes: Int) {
        mTitleTv.setText(titleRes)
    }

    fun setMoreAndLikeVisible(visible: Boolean) {
        moreIv.showOrHide(visible)
        likeIv.showOrHide(visible)
    }

    // Disables the recent entry and shows a 15 second countdown before enabling it again
    fun startTimer() {
        timeTv.text = ""
        setRecentEnabled(false)
        TimerHolder.disposable?.dispose()
        TimerHolder.disposable = null
        // interval emits 0, 1, 2 and so on, so the label counts 15s, 14s and down; at tick 14 the
        // value is 1, the timer is disposed and the entry unlocked, so the label is cleared
        // instead of staying at 1s.
        val tick: (Long) -> Unit = {
            val value = 15 - it.toInt()
            timeTv.text = "${value}s"
            if (value == 1) {
                TimerHolder.disposable?.dispose()
                TimerHolder.disposable = null
                timeTv.text = ""
                setRecentEnabled(true)
            }
        }
        val task = LambdaTickListener(tick)
        // bindToLifecycle ends the stream along with the activity, and ticks are delivered on the
        // main thread because the tick lambda changes views.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TimerObserver(task))
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // The timer restarts before the subclass handles the click, so the entry is disabled
            // again at once.
            R.id.recentLayout -> {
                startTimer()
                onRecentClick()
            }
            R.id.backIv -> finish()
            R.id.moreIv -> onMoreClick()
            R.id.likeIv -> onLikeClick()
        }
    }

    open fun onMoreClick() {

    }

    open fun onLikeClick() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_sure
    }

    override fun onRetry() {

    }
}
